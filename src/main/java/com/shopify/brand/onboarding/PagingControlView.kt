/*
 * Draws one dot per page of the attached ViewPager, enlarging and recolouring the dots nearest the
 * scroll position. The scroll listener stores position and offset and triggers a redraw, and
 * onDraw gets each dot's size and colour from getProgress. With no pager or adapter the count is
 * zero and nothing is drawn.
 */
package com.shopify.brand.onboarding

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.viewpager.widget.ViewPager

class PagingControlView(context: Context, attrs: AttributeSet) : View(context, attrs) {
  private val paint = Paint()
  private var currentPosition = 0
  private var currentOffset = 0f
  var pagingControl: PagingControl? = null
    set(value) {
      field = value
      requestLayout()
    }
  var viewPager: ViewPager? = null
    set(value) {
      field = value
      value?.addOnPageChangeListener(object: ViewPager.SimpleOnPageChangeListener() {
        override fun onPageScrolled(position: Int,
                                    positionOffset: Float,
                                    positionOffsetPixels: Int) {
          currentPosition = position
          currentOffset = positionOffset
          invalidate()
        }
      })
      requestLayout()
    }

  init {
    paint.style = Paint.Style.FILL
  }

  override fun onMeasure(widthMeasureSpec: Int,
                         heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    pagingControl?.let { pagingControl ->

      val indicators = getIndicatorCount()
      val diameter = pagingControl.diameter ?: DEFAULT_DIAMETER

      // Example: 3 pages, diameter 8, spacing 8 and density 2 give a width of 3*16 + 4*16 = 112 px
      // and a height of 16 + 2*16 = 48 px, with spacing before, between and after the dots.
      val totalWidth = indicators * diameter.toPx()
      val totalSpace = (indicators + 1) * pagingControl.spacing.toPx()
      val totalHeight = diameter.toPx() + 2 * pagingControl.spacing.toPx()

      setMeasuredDimension((totalWidth + totalSpace).toInt(), totalHeight.toInt())
    }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    (0 until getIndicatorCount()).forEach { index ->
      drawCircularIndicator(canvas, index)
    }
  }

  private fun drawCircularIndicator(canvas: Canvas,
                                    index: Int) {

    pagingControl?.let { pagingControl ->
      val progress = getProgress(currentPosition, currentOffset, index)
      val scale = 1 + pagingControl.deltaScale * progress
      val diameter = pagingControl.diameter ?: DEFAULT_DIAMETER
      val radius = (scale * diameter).toPx() / 2
      // This is the right edge of the dot's slot. With spacing 8, diameter 8 and density 1, index
      // 0 ends at 16, so at scale 1 its centre is 12. A scaled dot keeps that right edge and grows
      // to the left.
      val spacing = (index + 1) * (pagingControl.spacing.toPx() + diameter.toPx())
      val cx = spacing - radius
      val cy = height / 2.0f
      paint.color = pagingControl.idleColor.interpolateWith(pagingControl.selectedColor, progress)
          .argb
      canvas.drawCircle(cx, cy, radius, paint)
    }
  }

  private fun getProgress(currentPosition: Int,
                          currentOffset: Float,
                          index: Int): Float {

    // Only the current page and the next one get nonzero progress. For example, position 1 with
    // offset 0.25 gives 0.75 for index 1, 0.25 for index 2, and 0 for every other index.
    val progress = when (index) {
      currentPosition -> 1 - currentOffset
      currentPosition + 1 -> currentOffset
      else -> return 0f
    }

    return progress.coerceIn(0f, 1f)
  }

  private fun getIndicatorCount(): Int {
    return viewPager?.adapter?.count ?: 0
  }

  private fun Float.toPx(): Float = (resources.displayMetrics.density * this)
}
