package com.shopify.brand.design

import io.reactivex.functions.Function

/**
 * Wraps a Kotlin lambda as an RxJava Function whose output may be null.
 */
internal class EditLogoViewFunction(private val function: (Any?) -> Any?) : Function<Any?, Any?> {
    override fun apply(t: Any) = function(t)
}
