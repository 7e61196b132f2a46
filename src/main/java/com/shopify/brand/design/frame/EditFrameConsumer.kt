/*
 * Wraps a Kotlin lambda as an RxJava Consumer that calls it per item.
 */
package com.shopify.brand.design.frame

import io.reactivex.functions.Consumer

internal class EditFrameConsumer<T>(private val function: (T) -> Unit) : Consumer<T> {
    override fun accept(any: T) {
        function(any)
    }
}
