/*
 * Adapts a Kotlin lambda to an RxJava Consumer by forwarding each value.
 */
package com.shopify.brand.design

import io.reactivex.functions.Consumer

internal class EditLogoActivityConsumer(private val function: (Any?) -> Unit) : Consumer<Any?> {
    override fun accept(t: Any?) = function(t)
}
