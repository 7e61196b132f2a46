/*
 * Immutable record of one icon: the strings and timestamp are required, filled defaults to false
 * and url may be null.
 */
package com.shopify.brand.design.icon.icons8.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Icons8Icon(
  val id: String,
  val name: String,
  val platform: String,
  val commonId: String,
  val category: String,
  val commonName: String,
  val timestamp: Long,
  val filled: Boolean? = false,
  val url: String?
)
