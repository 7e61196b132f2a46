/*
 * Adapts a Kotlin lambda to RxJava's Consumer interface, passing each accepted value straight to
 * it.
 */
package com.shopify.brand.core.domain.svg

internal class WebViewSvgRendererSamConsumer(private val function: (Any) -> Unit) :
    io.reactivex.functions.Consumer<Any> {
    override fun accept(t: Any) = function.invoke(t)
}
