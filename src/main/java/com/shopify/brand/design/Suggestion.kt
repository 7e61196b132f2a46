/*
 * Holds one suggested term plus a bold range whose indices default to zero.
 */
package com.shopify.brand.design

data class Suggestion(
    val suggestedTerm: String,
    val boldStartIndex: Int = 0,
    val boldEndIndex: Int = 0
)
