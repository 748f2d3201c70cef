package com.lorsavia.barcodescanner.camera

import android.os.SystemClock
import com.lorsavia.barcodescanner.GraphicOverlay

/** Times the reticle's ripple, which grows and fades out once a second while a reticle shows. */
class CameraReticleAnimator(private val graphicOverlay: GraphicOverlay) {
    /** How far the ripple is now, from 0 to 1; the overlay is drawn again on the next frame. */
    fun rippleProgress(): Float {
        graphicOverlay.postInvalidateOnAnimation()
        return SystemClock.uptimeMillis() % RIPPLE_MS / RIPPLE_MS.toFloat()
    }

    companion object {
        private const val RIPPLE_MS = 1000L
    }
}
