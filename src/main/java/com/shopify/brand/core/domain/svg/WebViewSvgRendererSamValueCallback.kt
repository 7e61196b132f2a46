/*
 * Adapts a Kotlin lambda to Android's ValueCallback interface, passing each received value
 * straight to it.
 */
package com.shopify.brand.core.domain.svg

internal class WebViewSvgRendererSamValueCallback(private val function: (Any) -> Unit) :
    android.webkit.ValueCallback<Any> {
    override fun onReceiveValue(value: Any) = function.invoke(value)
}
