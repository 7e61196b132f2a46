package com.shopify.brand.onboarding.views

import io.reactivex.functions.Consumer

/** Adapts a Kotlin function to an RxJava [Consumer]. */
internal class BrandValuesConsumer(private val function: Function1<Any?, Any?>) : Consumer<Any> {
    /**
     * The function's return value is dropped, since a Consumer returns nothing.
     */
    override fun accept(item: Any?) {
        function.invoke(item)
    }
}
