/*
 * A View subclass whose three constructors chain into the three-argument super constructor, so it
 * can be created from code or inflated from XML.
 */
package com.shopify.brand.common.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

class SemiCircleView : View {
    /**
     * Missing attributes default to null and the default style attribute to 0.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }
}
