/*
 * Runs the back camera through the old Camera API, shows its preview on a SurfaceView and hands
 * each preview frame to a BarcodeProcessor, which reports found barcodes through a WorkflowModel.
 * The camera is opened in onResume and released in onPause, while the preview starts only once
 * both the camera and the surface exist, whichever comes second. The first reported barcode ends
 * the screen with its value and format.
 */
package com.lorsavia.barcodescanner

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.hardware.Camera
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.appcompat.app.AppCompatActivity
import com.dravotec.palottery.R
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.lorsavia.barcodescanner.camera.WorkflowModel
import java.io.ByteArrayOutputStream

/**
 * The camera screen that scans one barcode: it finishes with RESULT_OK and the extras "result"
 * (the raw value) and "format", or with RESULT_CANCELED on back.
 */
@Suppress("DEPRECATION") // android.hardware.Camera and Display.getRotation through the window manager
class BarcodeScannerActivity : AppCompatActivity(), SurfaceHolder.Callback, Camera.PreviewCallback {
    private val workflowModel = WorkflowModel()
    private lateinit var graphicOverlay: GraphicOverlay
    private lateinit var barcodeProcessor: BarcodeProcessor
    private var camera: Camera? = null
    private lateinit var previewSize: Camera.Size
    private var surface: SurfaceHolder? = null
    private var rotation = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.barcode_scanner)
        graphicOverlay = findViewById(R.id.barcode_overlay)!!
        findViewById<SurfaceView>(R.id.camera_preview)!!.holder.addCallback(this)
        barcodeProcessor = BarcodeProcessor(graphicOverlay, workflowModel)
        workflowModel.getDetectedBarcodeList().observe(this) { barcodes ->
            val barcode = barcodes[0]
            setResult(RESULT_OK, Intent().putExtra("result", barcode.rawValue).putExtra("format", formatName(barcode.format)))
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        val info = Camera.CameraInfo()
        // Picks the first back-facing camera id; getCameraInfo fills the shared info object, so
        // afterwards it holds that camera's orientation for the rotation below. With no back
        // camera the screen finishes.
        val id = (0 until Camera.getNumberOfCameras()).firstOrNull {
            Camera.getCameraInfo(it, info)
            info.facing == Camera.CameraInfo.CAMERA_FACING_BACK
        } ?: return finish()
        // How far the sensor's image must be turned to stand as the screen does
        rotation = (info.orientation - windowManager.defaultDisplay.rotation * 90 + 360) % 360
        // The rotation both turns the on-screen preview and goes to ML Kit with each frame; a
        // sensor at 90 on a display at ROTATION_90 (1) gives (90 − 90 + 360) % 360 = 0, and the
        // +360 keeps it from going negative.
        camera = Camera.open(id).apply {
            setDisplayOrientation(rotation)
            if (parameters.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
                // The focus mode takes effect only by setting the changed parameters back on the
                // camera.
                parameters = parameters.apply { focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE }
            }
            // Read once here and used to read each frame's NV21 bytes in onPreviewFrame.
            previewSize = parameters.previewSize
            setPreviewCallback(this@BarcodeScannerActivity)
        }
        // If the surface already exists the preview starts now; otherwise surfaceCreated starts
        // it.
        surface?.let { startPreview(it) }
    }

    override fun onPause() {
        workflowModel.isCameraLive = false
        camera?.apply {
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
        super.onPause()
    }

    override fun onDestroy() {
        // The processor is stopped only on destroy, not on pause, so later results are dropped
        // from then on.
        barcodeProcessor.stop()
        super.onDestroy()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surface = holder
        startPreview(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surface = null
        camera?.stopPreview()
        workflowModel.isCameraLive = false
    }

    private fun startPreview(holder: SurfaceHolder) {
        // Does nothing while no camera is open, as when the surface is created before onResume
        // ran.
        val camera = camera ?: return
        camera.setPreviewDisplay(holder)
        camera.startPreview()
        workflowModel.isCameraLive = true
    }

    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        val (width, height) = previewSize.width to previewSize.height
        val image = InputImage.fromByteArray(data, width, height, rotation, InputImage.IMAGE_FORMAT_NV21)
        // PreviewFrame keeps the same frame bytes so a bitmap is made from them only if one is
        // asked for.
        barcodeProcessor.process(image, PreviewFrame(data, width, height), graphicOverlay)
    }

    /**
     * Only data matrix and PDF417 get their own names; every other format code is reported as ITF.
     */
    private fun formatName(format: Int) = when (format) {
        Barcode.FORMAT_DATA_MATRIX -> "DATA_MATRIX"
        Barcode.FORMAT_PDF417 -> "PDF_417"
        else -> "ITF"
    }

    /** A preview frame's picture (NV21), as a bitmap. */
    private class PreviewFrame(val data: ByteArray, val width: Int, val height: Int) : InputInfo {
        override fun getBitmap(): Bitmap {
            val jpeg = ByteArrayOutputStream()
            // NV21 becomes a bitmap by compressing the whole frame to JPEG at quality 90 and
            // decoding that.
            YuvImage(data, ImageFormat.NV21, width, height, null).compressToJpeg(Rect(0, 0, width, height), 90, jpeg)
            return BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size())
        }
    }
}
