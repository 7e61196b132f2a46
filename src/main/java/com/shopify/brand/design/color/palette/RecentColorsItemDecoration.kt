package com.shopify.brand.design.color.palette

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts the given margin after every tile of the horizontal recent colours row.
 */
class RecentColorsItemDecoration(context: Context, @DimenRes id: Int) : RecyclerView.ItemDecoration() {

    private val margin = context.resources.getDimensionPixelSize(id)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, margin, 0)
    }
}
