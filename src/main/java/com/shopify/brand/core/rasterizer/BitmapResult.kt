/*
 * Wraps either a finished bitmap or the throwable that prevented one.
 */
package com.shopify.brand.core.rasterizer

import android.graphics.Bitmap

sealed class BitmapResult {
    data class Success(val bitmap: Bitmap) : BitmapResult()

    data class Error(val error: Throwable) : BitmapResult()
}
