/*
 * Draws one color swatch as a rounded rectangle with a thin border. While the tile is selected, it
 * adds a thick outer frame and insets the swatch. Selection switches two drawing values, the inset
 * and the corner radius, whose setters take dp and store pixels. onDraw rebuilds every rectangle
 * from the canvas size on each pass.
 */
package com.shopify.brand.design.color.palette.colorselection

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import com.shopify.brand.core.util.toPx
import com.shopify.brand.design.R

class ColorSelectionTile @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val selectedBox = RectF()
    private val selectedBoxPaint = Paint()
    private val selectedBoxCornerRadius = 1.75F.toPx(context)
    @ColorInt private val selectedBoxColor = ContextCompat.getColor(context, R.color.purple)

    private val outerStroke = 3F.toPx(context)
    /**
     * A stroke is centered on its path, so insetting by half its width keeps the whole 3dp frame
     * inside the view.
     */
    private val outerStrokeOffset = outerStroke / 2

    private val colorBox = RectF()
    private val colorBoxPaint = Paint()
    private val colorBoxBorder = RectF()
    private val colorBoxBorderPaint = Paint()
    @ColorInt private val colorBoxBorderColor = ContextCompat.getColor(context, R.color.steel)
    /**
     * The initial value is converted here directly because a property initializer does not run the
     * custom setter; later assignments pass dp.
     */
    private var colorBoxCornerRadius = COLOR_BOX_CORNER_RADIUS_UNSELECTED.toPx(context)
        set(value) {
            field = value.toPx(context)
        }
    /**
     * The setter adds the half-stroke inset to the converted dp. For example, selected gives 4dp
     * plus 1.5dp, which is 5.5dp in pixels, and unselected gives 0dp plus 1.5dp.
     */
    private var offset = outerStrokeOffset
        set(value) {
            field = value.toPx(context) + outerStrokeOffset
        }

    /**
     * Starts opaque white, and each change redraws.
     */
    @ColorInt var color: Int = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }

    init {
        colorBoxBorderPaint.color = colorBoxBorderColor
        colorBoxBorderPaint.strokeWidth = 1F.toPx(context)
        colorBoxBorderPaint.style = Paint.Style.STROKE

        selectedBoxPaint.color = selectedBoxColor
        selectedBoxPaint.strokeWidth = outerStroke
        selectedBoxPaint.style = Paint.Style.STROKE
    }

    override fun setSelected(selected: Boolean) {
        // Repeating the same state returns early, without recomputing the values or redrawing.
        if (selected == isSelected) return
        super.setSelected(selected)
        if (selected) {
            offset = COLOR_BOX_OFFSET_SELECTED
            colorBoxCornerRadius = COLOR_BOX_CORNER_RADIUS_SELECTED
        } else {
            offset = COLOR_BOX_OFFSET_UNSELECTED
            colorBoxCornerRadius = COLOR_BOX_CORNER_RADIUS_UNSELECTED
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (isSelected) {
            // The frame is drawn only while the tile is selected, so an unselected swatch nearly
            // fills the view.
            selectedBox.set(outerStrokeOffset, outerStrokeOffset, canvas.width - outerStrokeOffset, canvas.height - outerStrokeOffset)
            canvas.drawRoundRect(selectedBox, selectedBoxCornerRadius, selectedBoxCornerRadius, selectedBoxPaint)
        }

        // The paint is refreshed on every draw, so the latest color set through the color property
        // is used.
        colorBoxPaint.color = color
        colorBox.set(offset, offset, canvas.width - offset, canvas.height - offset)
        canvas.drawRoundRect(colorBox, colorBoxCornerRadius, colorBoxCornerRadius, colorBoxPaint)

        // The border reuses the swatch's bounds and is drawn after the fill, so its stroke sits on
        // top of the fill's edge.
        colorBoxBorder.set(offset, offset, canvas.width - offset, canvas.height - offset)
        canvas.drawRoundRect(colorBoxBorder, colorBoxCornerRadius, colorBoxCornerRadius, colorBoxBorderPaint)
    }

    companion object {
        /**
         * Radii and offsets are in dp, and the setters above convert them to pixels.
         */
        private const val COLOR_BOX_CORNER_RADIUS_UNSELECTED = 3F
        private const val COLOR_BOX_CORNER_RADIUS_SELECTED = 1F
        private const val COLOR_BOX_OFFSET_UNSELECTED = 0F
        private const val COLOR_BOX_OFFSET_SELECTED = 4F
    }
}
