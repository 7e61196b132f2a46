/*
 * Adapts a Kotlin lambda to RxJava's Consumer, so each accepted action goes straight to the
 * lambda.
 */
package com.shopify.brand.design.layout

import io.reactivex.functions.Consumer

internal class LayoutAdapterConsumer<T>(
        private val function: (T) -> Unit
) : Consumer<T> {
    override fun accept(action: T) = function(action)
}
