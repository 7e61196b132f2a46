/*
 * Adapts a Kotlin lambda to RxJava's Consumer, so each accepted event goes straight to the lambda.
 */
package com.shopify.brand.design.name

import io.reactivex.functions.Consumer

internal class EditNameActivityConsumer<T>(
        private val function: (event: T) -> Unit
) : Consumer<T> {
    override fun accept(event: T) = function(event)
}
