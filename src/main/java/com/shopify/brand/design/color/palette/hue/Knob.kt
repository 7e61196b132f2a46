/*
 * Draws a white filled circle whose radius is half the view's width. It sets a
 * ShadowOutlineProvider as its outline provider. The circle's centre is computed from the view's
 * x, y and size.
 */
package com.shopify.brand.design.color.palette.hue

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.shopify.brand.design.color.palette.ShadowOutlineProvider

class Knob @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

  val TAG: String = Knob::class.java.simpleName
  private var radius: Float = 0f
  var centerX: Float = 0f
  var centerY: Float = 0f
  private var fillPaint: Paint = Paint()
  private val shadowProvider = ShadowOutlineProvider()

  override fun onSizeChanged(width: Int, height: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(width, height, oldw, oldh)
    // Uses integer division before the conversion, so a width of 41 gives a radius of 20.
    radius = (width / 2).toFloat()
    outlineProvider = shadowProvider
    updateCenterCoordinates()
  }

  private fun updateCenterCoordinates() {
    // The centre is recomputed only from onSizeChanged, so later changes to x or y leave centerX
    // and centerY unchanged.
    centerX = (x + width / 2)
    centerY = (y + height / 2)
  }

  override fun onDraw(canvas: Canvas?) {
    super.onDraw(canvas)
    canvas?.apply {
      fillPaint.apply {
        color = Color.WHITE
        style = Paint.Style.FILL
      }
      drawCircle(centerX, centerY, radius, fillPaint)
    }
  }
}
