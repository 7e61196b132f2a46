package com.shopify.brand.design.color.palette.hue

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.shopify.brand.core.util.toPx

import kotlin.ranges.coerceIn

class HueBar @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

  private val gradientBox = RectF()
  private val gradientPaint = Paint()
  /**
   * Red at both ends so hue 0 and 360 show the same colour. With null positions the seven stops
   * are evenly spaced, 60 degrees apart.
   */
  private val gradientColors = intArrayOf(
      Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
      Color.BLUE, Color.MAGENTA, Color.RED
  )

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    with(gradientPaint) {
      // The shader spans the view width in pixels, so it is rebuilt whenever the size changes.
      val gradient = LinearGradient(
          0f, 0f, width.toFloat(), 0f,
          gradientColors, null, Shader.TileMode.CLAMP
      )
      shader = gradient
    }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    gradientBox.set(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
    canvas.drawRoundRect(
        gradientBox, (canvas.height / 2).toFloat(), (canvas.height / 2).toFloat(), gradientPaint
    )
  }

  /**
   * Linear map of x onto 0..360, e.g. width 300, x 150 gives 180. Not clamped.
   */
  fun hueFromCoordinates(x: Float) = x / width * 360

  fun convertToCoordinates(hue: Float) = hue / 360 * width

  // Keeps a rect of the given length inside the bar, with a 1dp margin on each side.
  fun getBoundedCoordinatesForRect(coordinate: Float, length: Int): Float {
    // Offsets by the bar's own x. If length plus margins exceeds the width, max falls below min
    // and coerceIn throws.
    val maxBounds = x + width - length - 1f.toPx(context)
    val minBounds = x + 1f.toPx(context)
    return coordinate.coerceIn(minBounds, maxBounds)
  }
}
