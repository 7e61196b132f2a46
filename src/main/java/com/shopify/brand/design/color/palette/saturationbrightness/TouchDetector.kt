package com.shopify.brand.design.color.palette.saturationbrightness

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

class TouchDetector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val touchBox = Rect()
    private val fillPaint = Paint()

    /**
     * Transparent paint means this view draws nothing visible and only serves as a touch surface.
     */
    override fun onDraw(canvas: Canvas?) = canvas?.run {
        with(fillPaint) {
            color = Color.TRANSPARENT
        }

        with(touchBox) {
            set(0, 0, width, height)
            drawRect(touchBox, fillPaint)
        }
    } ?: Unit

    // Given the new x, y coordinates and the dimensions of the component, calculates the coordinates it should be drawn at
    // ensuring that it is in bounds within the parent view
    fun getBoundedCoordinatesForRect(newX: Float, newY: Float, rectWidth: Int, rectHeight: Int): Pair<Float, Float> {
        // Limits are in the parent's coordinates. For example, with x = 0, width 300 and a 24-wide
        // rect, newX is held to 0..276. coerceIn throws if the rect is wider or taller than this
        // view.
        val boundedX = newX.coerceIn(x, x + width - rectWidth)
        val boundedY = newY.coerceIn(y, y + height - rectHeight)

        return Pair(boundedX, boundedY)
    }
}
