/*
 * Spaces the asset list rows and treats a rating prompt at the top specially. When the first
 * attached child is a RatingPromptView, onDraw draws a divider under it and removes the list's top
 * padding. getItemOffsets gives the prompt an 8 px bottom offset and the row right below it a
 * double top margin. Every other row gets the parent decoration's default offsets.
 */
package com.shopify.brand.assetExport.list

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.shopify.brand.assetExport.R
import com.shopify.brand.common.view.TopBottomMarginDecoration

class AssetListAdapterItemDecoration(
  val context: Context,
  @DimenRes id: Int
) : TopBottomMarginDecoration(context, id) {

  /**
   * Reused on every draw so no Rect is allocated per frame.
   */
  private val bounds: Rect = Rect()

  override fun onDraw(
    canvas: Canvas,
    parent: RecyclerView,
    state: RecyclerView.State
  ) {
    // Checks the first attached child, not adapter position 0. Once the prompt scrolls away, the
    // else branch puts the top padding back.
    if (parent.getChildAt(0) is RatingPromptView) {
      ContextCompat.getDrawable(context, R.drawable.asset_list_divider)
        ?.let { drawDivider(canvas, parent, it, 0) }

      parent.setPadding(0, 0, 0, margin)
    } else {
      parent.setPadding(0, margin, 0, margin)
    }
  }

  override fun getItemOffsets(
    outRect: Rect,
    view: View,
    parent: RecyclerView,
    state: RecyclerView.State
  ) {
    when {
      view is RatingPromptView -> outRect.set(0, 0, 0, 8)
      // The row under the rating prompt (whose first item type differs from the rows') gets
      // double top margin; margin 16 gives 32.
      parent.getChildAdapterPosition(view) == 1
          && parent.adapter?.getItemViewType(0) != parent.adapter?.getItemViewType(1) ->
        outRect.set(0, margin * 2, 0, margin)
      else -> super.getItemOffsets(outRect, view, parent, state)
    }
  }

  private fun drawDivider(
    canvas: Canvas,
    parent: RecyclerView,
    divider: Drawable,
    position: Int
  ) {
    canvas.save()
    val left: Int
    val right: Int

    // With clipToPadding on, the divider spans only the padded width and is clipped so it cannot
    // draw into the padding.
    if (parent.clipToPadding) {
      left = parent.paddingLeft
      right = parent.width - parent.paddingRight
      canvas.clipRect(
        left, parent.paddingTop, right, parent.height - parent.paddingBottom
      )
    } else {
      left = 0
      right = parent.width
    }

    val child = parent.getChildAt(position)
    // The bounds include item decorations and margins, so the divider sits below the prompt's 8 px
    // offset.
    parent.getDecoratedBoundsWithMargins(child, bounds)

    // Adding translationY makes the divider follow the child during animations. For example, a
    // bottom of 120 with a translation of 4.6 gives 125, and a 2 px divider then has its top at
    // 123.
    val bottom = bounds.bottom + Math.round(child.translationY)
    val top = bottom - divider.intrinsicHeight

    divider.setBounds(left, top, right, bottom)
    divider.draw(canvas)
    // Undoes the clip so drawing after this call is not clipped.
    canvas.restore()
  }
}
