/*
 * Shows text in a TextView, or sets it to GONE when the text is null or empty. It works either
 * directly or as an RxJava Consumer.
 */
package com.shopify.brand.core.util

import android.view.View
import android.widget.TextView
import io.reactivex.functions.Consumer

fun TextView.textOrHide(): Consumer<in CharSequence> = setTextOrHide(this)

private fun setTextOrHide(tv: TextView) = object : Consumer<CharSequence> {
    override fun accept(value: CharSequence?) {
        tv.setTextOrHide(value)
    }
}

fun TextView.setTextOrHide(value: CharSequence?) {
    // Hiding leaves the old text in place, so showing the view again needs a new value.
    if (value == null || value.isEmpty()) {
        visibility = View.GONE
    } else {
        text = value
        visibility = View.VISIBLE
    }
}
