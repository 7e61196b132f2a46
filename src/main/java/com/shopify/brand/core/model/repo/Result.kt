/*
 * Holds either a response or an error. Each public constructor sets exactly one of them.
 */
package com.shopify.brand.core.model.repo

class Result<out T> private constructor(val response: T?, val error: Throwable?) {
    constructor(response: T) : this(response, null)
    constructor(error: Throwable) : this(null, error)
}
