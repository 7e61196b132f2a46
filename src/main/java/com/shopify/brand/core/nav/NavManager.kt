/*
 * Declares the two entry points that receive NavIntent requests and TypedStream values.
 */
package com.shopify.brand.core.nav

import com.shopify.brand.core.logo.export.TypedStream

interface NavManager {

  fun streamIntentLauncher(typedStream: TypedStream)

  fun process(navIntent: NavIntent)
}
