package com.shopify.brand.design.color.palette.saturationbrightness

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorInt

import com.shopify.brand.core.util.toPx

/**
 * A view that renders a Saturation/Brightness gradient box, using the hue passed as a parameter.
 * HSV color format is used to draw the gradient.
 * <p>
 * Hue           = float value between 0 and 360 degrees
 * Saturation    = float value between 0 and 1
 * Brightness    = float value between 0 and 1
 * Brightness=0 -> Black
 */
class SaturationBrightnessBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Float value between 0 and 360.
     * Color wheel goes like this:
     * 0   deg    -> Red
     * 120 deg    -> Green
     * 240 deg    -> Blue
     * 360 deg    -> Red
     * <p>
     * 0 and 360 deg have same color (Red), meaning we closed the loop.
     */
    var hue: Float = 0f
        set(value) {
            field = value
            // Only a redraw is needed, because the gradients built in onSizeChanged do not depend
            // on the hue.
            invalidate()
        }

    private val hueBox: RectF by lazy { RectF() }
    private val huePaint: Paint by lazy { Paint() }

    private val saturationBox: RectF by lazy { RectF() }
    private val saturationPaint: Paint by lazy { Paint() }

    private val brightnessBox: RectF by lazy { RectF() }
    private val brightnessPaint: Paint by lazy { Paint() }

    private val borderBox: RectF by lazy { RectF() }
    private val borderPaint: Paint by lazy { Paint() }

    /**
     * White on the left fades to transparent on the right. Over the hue layer this gives
     * saturation 0 at x=0 and full hue at the right edge.
     */
    private val hueGradientColors: IntArray by lazy { intArrayOf(Color.WHITE, Color.TRANSPARENT) }
    /**
     * Transparent at the top darkens to black at the bottom, giving brightness 1 at the top and 0
     * at the bottom.
     */
    private val brightnessGradientColors: IntArray by lazy { intArrayOf(Color.TRANSPARENT, Color.BLACK) }

    override fun onSizeChanged(width: Int, height: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(width, height, oldw, oldh)

        // Create horizontal gradient along the view's bounding box
        val gradient = LinearGradient(
            0f,
            0f,
            width.toFloat(),
            0f,
            hueGradientColors,
            null,
            Shader.TileMode.CLAMP
        )
        saturationPaint.shader = gradient

        // Create vertical gradient along the view's bounding box
        val brightnessGradient = LinearGradient(
            0f,
            0f,
            0f,
            height.toFloat(),
            brightnessGradientColors,
            null,
            Shader.TileMode.CLAMP
        )
        brightnessPaint.shader = brightnessGradient
    }

    /**
     * The layer order matters: pure hue first, then the white saturation overlay, then the black
     * brightness overlay, then the border. Swapping any of them changes the composite colour.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // All four layers share this radius so their rounded corners line up.
        val cornerRadius = 6f.toPx(context)

        // hue
        huePaint.apply {
            // Saturation and brightness of 1 give the pure hue as the base layer.
            color = Color.HSVToColor(floatArrayOf(hue, 1f, 1f))
        }
        hueBox.set(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        canvas.drawRoundRect(hueBox, cornerRadius, cornerRadius, huePaint)

        // saturation
        saturationBox.set(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        canvas.drawRoundRect(saturationBox, cornerRadius, cornerRadius, saturationPaint)

        // brightness
        brightnessBox.set(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        canvas.drawRoundRect(brightnessBox, cornerRadius, cornerRadius, brightnessPaint)

        // border
        borderPaint.apply {
            color = Color.GRAY
            style = Paint.Style.STROKE
        }

        borderBox.set(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        canvas.drawRoundRect(borderBox, cornerRadius, cornerRadius, borderPaint)
    }

    /*
     * Coordinates are local to this view: (0,0) is its top-left corner.
     * x runs from left to right and maps to saturation (0 to 1).
     * y runs from top to bottom and maps to brightness (1 at the top, 0 at the bottom).
     */

    @ColorInt
    fun colorFromCoordinates(x: Float, y: Float): Int {
        // Example with width 200 and height 100: the point (50, 25) gives saturation 0.25 and
        // brightness 0.75. Values outside the view fall outside 0..1, and HSVToColor pins them.
        val saturation: Float = x / width
        val brightness = (1 - y / height)
        return Color.HSVToColor(floatArrayOf(hue, saturation, brightness))
    }

    /**
     * This is the inverse of colorFromCoordinates. With width 200 and height 100, saturation 0.25
     * and brightness 0.75 map to (50, 25).
     */
    fun convertToCoordinates(saturation: Float, brightness: Float): Pair<Float, Float> {
        val x = width * saturation
        val y = height * (1 - brightness)
        return Pair(x, y)
    }
}
