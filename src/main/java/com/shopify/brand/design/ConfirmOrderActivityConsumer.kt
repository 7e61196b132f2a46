/*
 * Wraps a Kotlin lambda as an RxJava Consumer, handing each accepted value straight to it.
 */
package com.shopify.brand.design

import io.reactivex.functions.Consumer

internal class ConfirmOrderActivityConsumer(private val function: (Any) -> Unit) : Consumer<Any> {
    override fun accept(t: Any) {
        function(t)
    }
}
