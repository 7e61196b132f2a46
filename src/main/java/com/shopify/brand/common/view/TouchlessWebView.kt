/*
 * A WebView that ignores touch input; @JvmOverloads generates the one-, two- and three-argument
 * constructors, and returning false from onTouchEvent leaves touches unconsumed.
 */
package com.shopify.brand.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

class TouchlessWebView @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0) : WebView(context, attrs, defStyleAttr) {

    // Ignores touch events on this WebView.
    override fun onTouchEvent(event: MotionEvent?) = false
}
