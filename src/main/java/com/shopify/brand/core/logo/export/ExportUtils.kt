package com.shopify.brand.core.logo.export

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.view.View

/**
 * Draws the view into the bitmap, scaled so that the view's size fills width × height.
 */
fun drawView(view: View, bitmap: Bitmap, width: Int, height: Int): Bitmap {
    val canvas = Canvas(bitmap)
    if (view.width > 0 && view.height > 0) {
        canvas.scale(width.toFloat() / view.width, height.toFloat() / view.height)
    }
    view.draw(canvas)
    return bitmap
}

/**
 * True when the shared external storage is mounted for reading and writing.
 */
fun isExternalStorageWritable(): Boolean =
    Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
