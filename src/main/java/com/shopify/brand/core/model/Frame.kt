package com.shopify.brand.core.model

/**
 * The SVG of a frame.
 */
data class Frame(
    val svg: String = ""
)
