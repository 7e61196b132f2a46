package com.shopify.brand.select.template

import io.reactivex.functions.Function

// Adapts a Kotlin function to an RxJava Function.
internal class TemplatePreviewViewFunction(private val function: Function1<Any?, Any>) : Function<Any, Any> {
    override fun apply(o: Any): Any {
        // The function's non-null result is returned unchanged as the mapped value.
        return function.invoke(o)
    }
}
