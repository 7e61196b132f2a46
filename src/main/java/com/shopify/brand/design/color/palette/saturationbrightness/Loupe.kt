/*
 * Draws like a knob but with a 3-unit border. onSizeChanged sets the radius to half the width,
 * installs ShadowOutlineProvider as the outline and records a center, and onDraw draws a fill
 * circle and then a white stroke circle over it.
 */
package com.shopify.brand.design.color.palette.saturationbrightness

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.shopify.brand.core.util.toPx
import com.shopify.brand.design.color.palette.ShadowOutlineProvider

/**
 * A loupe drawn as a filled circle with a white border.
 */
class Loupe @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    val TAG = Loupe::class.java.simpleName

    private var radius = 0f

    /**
     * Holds the caller's fill color; onDraw changes only its style.
     */
    var fillPaint = Paint()
    var centerX = 0f
    var centerY = 0f

    private val borderPaint = Paint()
    private val shadowProvider = ShadowOutlineProvider()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // set radius based on the view's width
        radius = (w / 2).toFloat()
        outlineProvider = shadowProvider
        updateCenterCoordinates()
    }

    private fun updateCenterCoordinates() {
        // all coordinates are relative to the parent, not the view
        centerX = x + width / 2
        // Both centers use the parent-relative x and y and are recomputed only on a size change,
        // so moving the view without resizing it leaves them unchanged.
        centerY = y + height / 2
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return

        fillPaint.apply {
            style = Paint.Style.FILL
        }

        borderPaint.apply {
            color = Color.WHITE
            strokeWidth = 3f.toPx(context)
            style = Paint.Style.STROKE
        }

        canvas.drawCircle(centerX, centerY, radius, fillPaint)
        canvas.drawCircle(centerX, centerY, radius, borderPaint)
    }
}
