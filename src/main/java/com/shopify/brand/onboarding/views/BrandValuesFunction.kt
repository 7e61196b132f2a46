package com.shopify.brand.onboarding.views

import io.reactivex.functions.Function

/** Adapts a Kotlin function to an RxJava [Function]. */
internal class BrandValuesFunction(private val function: Function1<Any?, Any?>) :
    Function<Any, Any> {
    /**
     * RxJava 2 operators such as map reject a null result from apply.
     */
    override fun apply(item: Any): Any? {
        return function.invoke(item)
    }
}
