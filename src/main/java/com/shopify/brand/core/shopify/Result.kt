package com.shopify.brand.core.shopify

/**
 * Holds either a response or an error, and the public constructors set exactly one.
 */
class Result<T> private constructor(val response: T? = null, val error: Throwable? = null) {
    constructor(response: T) : this(response, null)

    constructor(error: Throwable) : this(null, error)
}
