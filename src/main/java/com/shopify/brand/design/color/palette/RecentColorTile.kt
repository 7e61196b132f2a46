package com.shopify.brand.design.color.palette

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.shopify.brand.core.util.toPx
import com.shopify.brand.design.R

/**
 * A custom view that draws one swatch. It fills a rounded rectangle over the full canvas, then
 * strokes the same shape with a thin silver border. The corner radius, stroke width and border
 * color are fixed at construction. Only the color changes later, and setting it forces a redraw.
 */
class RecentColorTile @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Rects and paints are allocated once and reused, so onDraw creates no objects.
     */
    private val colorBox = RectF()
    private val colorPaint = Paint()
    private val borderBox = RectF()
    private val borderPaint = Paint()

    private val cornerRadius: Float
    private val borderStrokeWidth: Float
    private val borderStrokeColor: Int

    init {
        cornerRadius = context.resources.getDimension(R.dimen.recent_color_row_corner_radius)
        // The stroke width is the value 1 converted by toPx for this context.
        borderStrokeWidth = 1f.toPx(context)
        borderStrokeColor = ContextCompat.getColor(context, R.color.silver)

        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = borderStrokeWidth
        borderPaint.color = borderStrokeColor
    }

    @ColorInt
    var color: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)


        // The paint picks up the current color on every draw, so invalidate from the setter is
        // enough to show a new value.
        colorPaint.color = color
        colorBox.set(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        canvas.drawRoundRect(colorBox, cornerRadius, cornerRadius, colorPaint)

        // The border is drawn after the fill so it sits on top of the color.
        borderBox.set(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        canvas.drawRoundRect(borderBox, cornerRadius, cornerRadius, borderPaint)
    }
}
