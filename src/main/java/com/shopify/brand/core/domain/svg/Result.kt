package com.shopify.brand.core.domain.svg

import android.graphics.Bitmap
import com.shopify.brand.core.model.Kit

/**
 * Pairs a rendered bitmap, or the error that stopped its rendering, with the Kit-to-Kit function
 * it belongs to.
 */
internal data class Result(
        val sourceReducer: (Kit) -> Kit,
        val bitmap: Bitmap?,
        val error: Throwable? = null)
