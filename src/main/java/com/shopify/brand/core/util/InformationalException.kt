package com.shopify.brand.core.util

/**
 * Should be thrown when an informational exception needs to be delivered to our logging services.
 */
open class InformationalException(
    message: String = ""
) : Exception(message)
