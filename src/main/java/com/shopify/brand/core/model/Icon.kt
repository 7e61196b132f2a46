package com.shopify.brand.core.model

/**
 * A named SVG icon.
 */
data class Icon(
    val name: String = "",
    val svg: String = ""
)
