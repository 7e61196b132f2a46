/*
 * Pairs a content URI with its MIME type string.
 */
package com.shopify.brand.core.util

import android.net.Uri

data class TypedStream(val uri: Uri, val type: String)
