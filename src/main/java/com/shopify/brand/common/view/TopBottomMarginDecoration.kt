/*
 * Turns a dimension resource into whole pixels once, at construction, and reports that value as
 * each item's top and bottom offset.
 */
package com.shopify.brand.common.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts the given margin above and below every item.
 */
open class TopBottomMarginDecoration(context: Context, @DimenRes id: Int) : RecyclerView.ItemDecoration() {

    /**
     * Protected so that subclasses of this open class can reuse the resolved pixels.
     */
    protected val margin: Int = context.resources.getDimensionPixelSize(id)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, margin, 0, margin)
    }
}
