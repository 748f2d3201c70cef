package com.lorsavia.barcodescanner.camera

import androidx.lifecycle.MutableLiveData
import com.google.mlkit.vision.barcode.common.Barcode

/** The scanner's state, shared by the camera screen and the barcode processor. */
class WorkflowModel {
    enum class WorkflowState { DETECTING, DETECTED }

    /** Whether the camera is delivering preview frames. */
    var isCameraLive = false

    val workflowState = MutableLiveData<WorkflowState>()
    private val detectedBarcodeList = MutableLiveData<List<Barcode>>()

    /** Sets the state from any thread; observers get it on the main thread. */
    fun setWorkflowState(workflowState: WorkflowState) = this.workflowState.postValue(workflowState)

    /** The barcodes of a finished detection. */
    fun getDetectedBarcodeList() = detectedBarcodeList
}
