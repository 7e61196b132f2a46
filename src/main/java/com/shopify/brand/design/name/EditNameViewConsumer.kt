/*
 * Adapts a Kotlin lambda to RxJava's Consumer, so each accepted state goes straight to the lambda.
 */
package com.shopify.brand.design.name

import io.reactivex.functions.Consumer

internal class EditNameViewConsumer<T>(
        private val function: (state: T) -> Unit
) : Consumer<T> {
    override fun accept(state: T) = function(state)
}
