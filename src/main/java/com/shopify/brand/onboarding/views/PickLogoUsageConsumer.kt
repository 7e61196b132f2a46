package com.shopify.brand.onboarding.views

import io.reactivex.functions.Consumer

/** Adapts a Kotlin function to an RxJava [Consumer]. */
internal class PickLogoUsageConsumer(private val function: Function1<Any?, Any?>) : Consumer<Any> {
    /**
     * The function's result is discarded; only its side effect on each item matters.
     */
    override fun accept(item: Any?) {
        function.invoke(item)
    }
}
