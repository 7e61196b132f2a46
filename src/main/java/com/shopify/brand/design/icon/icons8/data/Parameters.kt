/*
 * Request parameters where amount, term, offset and language are required strings and platform is
 * optional.
 */
package com.shopify.brand.design.icon.icons8.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Parameters(
    val amount: String,
    val term: String,
    val offset: String,
    val language: String,
    val platform: String?
)
