package com.shopify.brand.common.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Insets every item by the given number of pixels on all four sides.
 */
class InsetItemDecoration(private val inset: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(inset, inset, inset, inset)
    }
}
