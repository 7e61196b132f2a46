package com.shopify.brand.core.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts the given margin on all four sides of every item.
 */
class MarginDecoration(context: Context, @DimenRes id: Int) : RecyclerView.ItemDecoration() {

    private val margin = context.resources.getDimensionPixelSize(id)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(margin, margin, margin, margin)
    }
}
