/*
 * Pairs a tile's position in its group with that tile's color.
 */
package com.shopify.brand.design.color.palette.colorselection

import androidx.annotation.ColorInt

data class ColorSelection(
    val index: Int,
    @ColorInt val color: Int
)
