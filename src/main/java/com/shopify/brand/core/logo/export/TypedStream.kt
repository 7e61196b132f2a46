/*
 * Pairs a content Uri with its MIME type string.
 */
package com.shopify.brand.core.logo.export

import android.net.Uri

data class TypedStream(val uri: Uri, val type: String)
