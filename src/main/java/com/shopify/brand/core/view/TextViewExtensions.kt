/*
 * Sets a TextView's text, or hides the view when the value is null or empty; textOrHide wraps this
 * as an RxJava Consumer for subscriptions.
 */
package com.shopify.brand.core.view

import android.view.View
import android.widget.TextView
import io.reactivex.functions.Consumer

fun TextView.textOrHide(): Consumer<in CharSequence?> = setTextOrHide(this)

private fun setTextOrHide(textView: TextView)
        = Consumer<CharSequence?> { text ->
    textView.setTextOrHide(text)
}

fun TextView.setTextOrHide(value: CharSequence?) {
    if (value.isNullOrEmpty()) {
        // GONE frees the layout space; the previous text stays set.
        visibility = View.GONE
    } else {
        text = value
        visibility = View.VISIBLE
    }
}
