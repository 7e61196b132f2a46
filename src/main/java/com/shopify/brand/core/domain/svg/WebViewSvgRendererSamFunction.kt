/*
 * Adapts a Kotlin lambda to RxJava's Function interface, returning whatever the lambda returns.
 */
package com.shopify.brand.core.domain.svg

internal class WebViewSvgRendererSamFunction(private val function: (Any) -> Any) :
    io.reactivex.functions.Function<Any, Any> {
    override fun apply(t: Any): Any = function.invoke(t)
}
