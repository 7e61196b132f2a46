/*
 * A message-only subtype of InformationalException that adds no state or behavior of its own.
 */
package com.shopify.brand.assetExport.send

import com.shopify.brand.core.util.InformationalException

internal class SubscribeEmailException(message: String) :
    InformationalException(message)
