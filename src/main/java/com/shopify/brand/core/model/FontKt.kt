package com.shopify.brand.core.model

/**
 * Returns the CSS font weight value corresponding to the value of weight.
 */
fun Font.numericalWeight(): String {
    // Names must match exactly, hyphens included; any other value falls back to "400".
    return when(weight) {
        "Extra-Light" -> "200"
        "Light" -> "300"
        "Normal" -> "400"
        "Medium" -> "500"
        "Semi-Bold" -> "600"
        "Bold" -> "700"
        "Extra-Bold" -> "800"
        "Thin" -> "100"
        "Black" -> "900"
        else -> "400"
    }
}
