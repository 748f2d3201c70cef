/*
 * Runs ML Kit barcode detection on camera frames, limited to Data Matrix, PDF417 and ITF, and
 * turns each frame's results into workflow state. Frames with several barcodes are published at
 * once. A frame with zero or one barcode is judged on a timer thread, which publishes only after
 * an earlier detection has set the scannerTimeout flag and, unless duplicates are allowed, only if
 * the raw values differ from the last published list. Otherwise the reticle is redrawn and the
 * state returns to DETECTING. stop closes the scanner client after the base class stops.
 */
package com.lorsavia.barcodescanner

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.lorsavia.barcodescanner.camera.CameraReticleAnimator
import com.lorsavia.barcodescanner.camera.FrameProcessorBase
import com.lorsavia.barcodescanner.camera.WorkflowModel
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.runBlocking

/** A processor to run the barcode detector. */
class BarcodeProcessor(graphicOverlay: GraphicOverlay, private val workflowModel: WorkflowModel) :
    FrameProcessorBase<List<Barcode>>() {
    val options: BarcodeScannerOptions =
        BarcodeScannerOptions.Builder()
            .setBarcodeFormats(
                Barcode.FORMAT_DATA_MATRIX,
                Barcode.FORMAT_PDF417,
                Barcode.FORMAT_ITF
            )
            .build()
    private val scanner: BarcodeScanner = BarcodeScanning.getClient(options)
    private val cameraReticleAnimator: CameraReticleAnimator
    /**
     * Raw values of the last published single-barcode frame; null until the first publish, so the
     * first result never counts as a duplicate.
     */
    private var lastScanned: List<String?>? = null
    /**
     * Set to true on the main looper detectionTimeout ms after a non-empty frame and never set
     * back to false here, so only the first detection has to wait.
     */
    var scannerTimeout = false

    private var allowDuplicateScans = false

    /**
     * Delay in milliseconds; with 1000, a barcode first seen at t=0 keeps scanning, and a frame
     * with it at t=1200 is published.
     */
    var detectionTimeout: Long = 1000


    override fun detectInImage(image: InputImage): Task<List<Barcode>> {
        return scanner.process(image)
    }

    override fun onSuccess(
        inputInfo: InputInfo,
        results: List<Barcode>,
        graphicOverlay: GraphicOverlay
    ) {
        if (!workflowModel.isCameraLive)
            return
        // Multiple barcodes bypass both the timeout and the duplicate check.
        if (results.size > 1)
            scanningResult(graphicOverlay, results)
        else {
            // A new Timer per frame; the task runs with zero delay on the timer's own thread, not
            // on the caller's thread.
            val timer = Timer()
            timer.schedule(
                object : TimerTask() {
                    override fun run() {
                        if (scannerTimeout) {
                            if (results.isNotEmpty()) {
                                if (!allowDuplicateScans) {
                                    val list: MutableList<String?> =
                                        results.map { barcode -> barcode.rawValue }
                                            .toMutableList()
                                    // Lists compare element by element on raw value, so the same
                                    // barcode seen again keeps scanning instead of being published
                                    // again.
                                    if (list.isEmpty() || list == lastScanned) {
                                        keepScanning(graphicOverlay)
                                        if (list.isNotEmpty()) lastScanned = list
                                        return
                                    }
                                    lastScanned = list
                                }
                                // Blocks the timer thread until the main thread has applied the
                                // result.
                                runBlocking(Main) {
                                    scanningResult(graphicOverlay, results)
                                }
                                timer.cancel()
                                return
                            } else {
                                runBlocking(Main) {
                                    keepScanning(graphicOverlay)
                                }
                                return
                            }
                        }
                        runBlocking(Main) {
                            keepScanning(graphicOverlay)
                        }

                    }

                },
                0
            )
        }


        // Only frames that contain a barcode set the flag; empty frames leave it unchanged.
        if (results.isNotEmpty()) {
            Handler(Looper.getMainLooper()).postDelayed({
                scannerTimeout = true
            }, detectionTimeout)
        }
    }

    /**
     * Adds a new reticle graphic and puts the workflow back in DETECTING so scanning continues.
     */
    fun keepScanning(graphicOverlay: GraphicOverlay) {
        graphicOverlay.add(
            BarcodeReticleGraphic(
                graphicOverlay, cameraReticleAnimator))
        workflowModel.setWorkflowState(WorkflowModel.WorkflowState.DETECTING)
    }

    /**
     * Clears the overlay before publishing, then sets DETECTED and hands the list to the model's
     * detected-barcode holder.
     */
    fun scanningResult(graphicOverlay: GraphicOverlay, result: List<Barcode>) {
        graphicOverlay.clear()
        workflowModel.setWorkflowState(WorkflowModel.WorkflowState.DETECTED)
        workflowModel.getDetectedBarcodeList().setValue(result)
        graphicOverlay.invalidate()
    }

    override fun onFailure(e: Exception) {
        Log.e(TAG, "Barcode detection failed!", e)
    }

    /**
     * An IOException from closing the client is logged, not rethrown.
     */
    override fun stop() {
        super.stop()
        try {
            scanner.close()
        } catch (e: IOException) {
            Log.e(TAG, "Failed to close barcode detector!", e)
        }
    }

    companion object {
        private const val TAG = "BarcodeProcessor"
    }

    init {
        // The animator is built from the constructor's overlay and shared by every reticle graphic
        // that keepScanning adds.
        cameraReticleAnimator = CameraReticleAnimator(graphicOverlay)
    }
}
