package com.shopify.brand.select.template

import io.reactivex.functions.Consumer

// Adapts a Kotlin function to an RxJava Consumer.
internal class TemplatePreviewViewConsumer(private val function: Function1<Any?, Any>) : Consumer<Any> {
    override fun accept(o: Any) {
        // The function's return value is discarded; only its side effect matters here.
        function.invoke(o)
    }
}
