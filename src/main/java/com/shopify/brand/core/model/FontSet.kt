/*
 * Holds a primary and a secondary font, each defaulting to an empty Font.
 */
package com.shopify.brand.core.model

data class FontSet(
        val primary: Font = Font(),
        val secondary: Font = Font()
)
