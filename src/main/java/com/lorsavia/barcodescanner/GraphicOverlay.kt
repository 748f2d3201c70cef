/*
 * Keeps a list of graphics and draws each, in the order added, whenever the view redraws; the lock
 * lets graphics be added or cleared from another thread while onDraw walks the list.
 */
package com.lorsavia.barcodescanner

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/** A view over the camera preview that draws the graphics added to it. */
class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    interface Graphic {
        fun draw(canvas: Canvas)
    }

    private val graphics = ArrayList<Graphic>()

    fun add(graphic: Graphic) {
        synchronized(graphics) { graphics.add(graphic) }
        postInvalidate()
    }

    fun clear() {
        // No redraw is asked for here, so removed graphics stay on screen until the next
        // invalidate.
        synchronized(graphics) { graphics.clear() }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        synchronized(graphics) { graphics.forEach { it.draw(canvas) } }
    }
}
