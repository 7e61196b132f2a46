/*
 * Icon search reply where success is required and every other field is nullable.
 */
package com.shopify.brand.design.icon.icons8.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LatestSearchResponse(
    val success: Boolean,
    val errors: List<Error>?,
    val icons: List<Icons8Icon>?,
    val message: String?
)
