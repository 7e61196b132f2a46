/*
 * Adapts a Kotlin function taking Any into an RxJava Consumer, passing every accepted value
 * straight to it.
 */
package com.shopify.brand.assetExport.send

import io.reactivex.functions.Consumer

internal class FunctionConsumer(private val function: (t: Any) -> Unit) : Consumer<Any> {
    override fun accept(t: Any) {
        return function(t)
    }
}
