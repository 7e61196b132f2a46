/*
 * An informational exception used for failures when subscribing an email.
 */
package com.shopify.brand.assetExport

import com.shopify.brand.core.util.InformationalException

internal class SubscribeEmailException(message: String): InformationalException(message)
