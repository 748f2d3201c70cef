package com.lorsavia.barcodescanner

import android.graphics.Bitmap

/**
 * Supplies the frame bitmap that detection results were produced from.
 */
interface InputInfo {
    /** Gets the [Bitmap] of the frame. */
    fun getBitmap(): Bitmap
}
