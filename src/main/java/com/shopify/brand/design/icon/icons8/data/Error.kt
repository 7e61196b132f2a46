/*
 * Error payload with a single required string code, read and written by Moshi.
 */
package com.shopify.brand.design.icon.icons8.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Error(val code: String)
