/*
 * Draws a trapezoid filled with a vertical gradient that is transparent at the top and white at
 * the bottom. The top edge spans the full view width, and the bottom edge is lowerBaseWidth wide
 * and centered. onSizeChanged works out the bottom edge's endpoints and the shader, and onDraw
 * rebuilds the path from them on every pass, so lowerBaseWidth must be set before the view is
 * sized.
 */
package com.shopify.brand.design.color.palette.saturationbrightness

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.shopify.brand.core.util.toPx

/**
 * A view that renders a drop shadow.
 */
class DropShadow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var lowerBaseStartX: Float = 0f
    private var lowerBaseEndX: Float = 0f
    /**
     * The value is stored already converted by toPx. It is only read in onSizeChanged, so a later
     * change takes effect at the next size change.
     */
    var lowerBaseWidth: Float = 0f
        set(value) {
            field = value.toPx(context)
        }

    private val gradientPaint: Paint by lazy { Paint() }
    private val gradientPath: Path by lazy { Path() }
    private val gradientColors: IntArray by lazy { intArrayOf(Color.TRANSPARENT, Color.WHITE) }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Shift lower base of trapezoid to center gradient horizontally
        lowerBaseStartX = x + (w - lowerBaseWidth) / 2
        // With x at 0, w at 200 and lowerBaseWidth at 40, the base runs from 80 to 120.
        lowerBaseEndX = lowerBaseStartX + lowerBaseWidth

        // Create vertical gradient along the view's bounding box
        val gradient = LinearGradient(
            0f,
            0f,
            0f,
            h.toFloat(),
            gradientColors,
            null,
            Shader.TileMode.CLAMP
        )
        gradientPaint.shader = gradient
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return

        gradientPath.apply {
            // Clears the previous pass's segments, since the reused path would otherwise grow on
            // every draw.
            reset()
            moveTo(lowerBaseStartX, canvas.height.toFloat())
            lineTo(lowerBaseEndX, canvas.height.toFloat())
            lineTo(canvas.width.toFloat(), 0f)
            lineTo(0f, 0f)
            lineTo(lowerBaseStartX, canvas.height.toFloat())
        }

        canvas.drawPath(gradientPath, gradientPaint)
    }
}
