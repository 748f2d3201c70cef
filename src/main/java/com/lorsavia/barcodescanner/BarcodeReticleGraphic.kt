/*
 * Draws a fixed white square outline at the overlay's centre and a second outline that grows and
 * fades with the animator's ripple progress.
 */
package com.lorsavia.barcodescanner

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.lorsavia.barcodescanner.camera.CameraReticleAnimator

/** The reticle: a square in the middle of the preview, with a ripple around it. */
class BarcodeReticleGraphic(
    private val overlay: GraphicOverlay,
    private val animator: CameraReticleAnimator
) : GraphicOverlay.Graphic {
    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 6f
        color = Color.WHITE
    }

    override fun draw(canvas: Canvas) {
        // Half the square's side is 30% of the shorter view edge, so a 1080×1920 overlay gets a
        // 648 px square.
        val half = minOf(overlay.width, overlay.height) * 0.3f
        val ripple = animator.rippleProgress()
        val centerX = overlay.width / 2f
        val centerY = overlay.height / 2f
        paint.alpha = 255
        canvas.drawRect(centerX - half, centerY - half, centerX + half, centerY + half, paint)
        val grown = half * (1 + 0.2f * ripple)
        // At ripple 0.5 the outer square is 10% larger than the inner one and drawn at alpha 127;
        // the shared paint's alpha is set back to 255 at the start of each draw.
        paint.alpha = (255 * (1 - ripple)).toInt()
        canvas.drawRect(centerX - grown, centerY - grown, centerX + grown, centerY + grown, paint)
    }
}
