/*
 * Wraps a list of hex strings and turns them into colours when read.
 */
package com.shopify.brand.core.model

@JvmInline
value class ColorSet(private val rawValue: ArrayList<String>) {

    /**
     * Builds new Color objects on every access, so an invalid hex throws here.
     */
    val colors get() = rawValue.map { Color(it) }
}
