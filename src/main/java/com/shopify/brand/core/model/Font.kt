/*
 * Holds a font's value, source, family, weight name and style as strings.
 */
package com.shopify.brand.core.model

data class Font(
    val value: String = "",
    val source: String = "",
    val fontFamily: String = "",
    val weight: String = "",
    val style: String = ""
)
