/*
 * Tags a text input as either the header or the caption.
 */
package com.shopify.brand.core.model

enum class TextInputTag {
    HEADER,
    CAPTION
}
