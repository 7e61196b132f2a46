/*
 * Draws a filled circle with a 2-unit white stroke over it, with a radius of half the view width,
 * and uses ShadowOutlineProvider as its outline. onSizeChanged sets the radius and the center,
 * which onDraw then reads, and callers choose the fill color through fillPaint.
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
 * A round knob drawn as a filled circle with a white border.
 */
class Knob @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    val TAG = Knob::class.java.simpleName

    private var radius = 0f

    /**
     * Callers set the color here; onDraw only forces the FILL style.
     */
    var fillPaint = Paint()
    var centerX = 0f
    /**
     * Computed from x and y plus half the size, so a view at x 10 that is 40 wide gets centerX 30.
     */
    var centerY = 0f

    private val borderPaint = Paint()
    private val shadowProvider = ShadowOutlineProvider()

    override fun onSizeChanged(width: Int, height: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(width, height, oldw, oldh)
        // set radius based on the view's width
        radius = (width / 2).toFloat()
        outlineProvider = shadowProvider
        updateCenterCoordinates()
    }

    private fun updateCenterCoordinates() {
        // all coordinates are relative to the parent, not the view
        centerX = x + width / 2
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
            strokeWidth = 2f.toPx(context)
            style = Paint.Style.STROKE
        }

        // The fill is drawn first so the border stroke, centered on the same edge, is drawn over
        // it.
        canvas.drawCircle(centerX, centerY, radius, fillPaint)
        canvas.drawCircle(centerX, centerY, radius, borderPaint)
    }
}
