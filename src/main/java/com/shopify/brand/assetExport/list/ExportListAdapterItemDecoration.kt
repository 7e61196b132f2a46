/*
 * Spaces the export list rows and draws a divider under the rating prompt. When the first attached
 * child is a RatingPromptView, onDraw draws the divider at that child's bottom and removes the
 * list's top padding; otherwise it pads the top and bottom by margin. getItemOffsets gives the
 * prompt an 8 px bottom gap and the row below it a double top margin, and leaves every other row
 * to the parent class.
 */
package com.shopify.brand.assetExport.list

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.annotation.DimenRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View

import com.shopify.brand.assetExport.R
import com.shopify.brand.common.view.TopBottomMarginDecoration

class ExportListAdapterItemDecoration(
    val context: Context,
    @DimenRes id: Int
) : TopBottomMarginDecoration(context, id) {

  private val bounds = Rect()

  override fun onDraw(
    canvas: Canvas,
    parent: RecyclerView?,
    state: RecyclerView.State?
  ) {
    // Only the first attached child is checked, so once the prompt scrolls off the top, the
    // regular top padding comes back.
    if (parent?.getChildAt(0) is RatingPromptView) {
      ContextCompat.getDrawable(context, R.drawable.export_list_divider)?.let {
        drawDivider(canvas, parent, it, 0)
      }
      parent.setPadding(0, 0, 0, margin)
    } else {
      parent?.setPadding(0, margin, 0, margin)
    }
  }

  override fun getItemOffsets(
    outRect: Rect?,
    view: View?,
    parent: RecyclerView?,
    state: RecyclerView.State?
  ) {
    when {
      view is RatingPromptView -> outRect?.set(0, 0, 0, 8)
      parent?.getChildAdapterPosition(view) == 1 && parent?.adapter?.getItemViewType(0) == TYPE_RATING -> {
        // The row under the rating prompt. For example, with margin 16 it gets 32 above and 16
        // below.
        outRect?.set(0, 2 * margin, 0, margin)
      }
      else -> super.getItemOffsets(outRect, view, parent, state)
    }
  }

  private fun drawDivider(canvas: Canvas, parent: RecyclerView, divider: Drawable, position: Int) {
    canvas.save()

    val left: Int
    val right: Int
    // With clipToPadding set, the divider is clipped to the padded area so it never draws over the
    // padding.
    if (parent.clipToPadding) {
      left = parent.paddingLeft
      right = parent.width - parent.paddingRight
      canvas.clipRect(
        left,
        parent.paddingTop,
        right,
        parent.height - parent.paddingBottom
      )
    } else {
      left = 0
      right = parent.width
    }
    val child = parent.getChildAt(position)
    parent.getDecoratedBoundsWithMargins(child, bounds)
    // Adds translationY so the divider follows the row while it animates; for example, a decorated
    // bottom of 200, a translationY of 3.6 and a 2 px drawable give a divider from 202 to 204.
    val bottom = bounds.bottom + Math.round(child.translationY)
    val top = bottom - divider.intrinsicHeight
    divider.setBounds(left, top, right, bottom)
    divider.draw(canvas)
    // Undoes the clip, so later drawing on this canvas is not limited to the padded area.
    canvas.restore()
  }
}
