package com.lorsavia.barcodescanner.camera

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.lorsavia.barcodescanner.GraphicOverlay
import com.lorsavia.barcodescanner.InputInfo

/** Runs a detector over the camera's preview frames, one frame at a time. */
abstract class FrameProcessorBase<T> {
    // A frame that comes while the last one is still being detected is dropped.
    private var processing = false
    private var stopped = false

    /** Detects in one preview frame; the results reach [onSuccess] on the main thread. */
    fun process(image: InputImage, inputInfo: InputInfo, graphicOverlay: GraphicOverlay) {
        if (processing || stopped) return
        processing = true
        detectInImage(image)
            .addOnSuccessListener { results -> if (!stopped) onSuccess(inputInfo, results, graphicOverlay) }
            .addOnFailureListener { e -> onFailure(e) }
            .addOnCompleteListener { processing = false }
    }

    /** Ends the processing: later frames and results are dropped. */
    open fun stop() {
        stopped = true
    }

    abstract fun detectInImage(image: InputImage): Task<T>

    abstract fun onSuccess(inputInfo: InputInfo, results: T, graphicOverlay: GraphicOverlay)

    abstract fun onFailure(e: Exception)
}
