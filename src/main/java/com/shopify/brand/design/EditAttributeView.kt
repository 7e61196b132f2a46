/*
 * A vertical LinearLayout that inflates a layout containing a RecyclerView and, once bound to an
 * adapter, lays it out as a grid whose column count comes from an integer resource.
 */
package com.shopify.brand.design

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.shopify.brand.core.di.inject
import com.shopify.brand.core.util.bindView
import com.shopify.brand.core.view.MarginDecoration

class EditAttributeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs) {

    private val recyclerView: RecyclerView by bindView(R.id.rv_edit_attribute)

    init {
        inflate(context, R.layout.view_edit_attribute, this)
        orientation = VERTICAL

        inject()

    }

    /**
     * Each call reruns the whole setup, so binding twice adds a second MarginDecoration.
     */
    fun bind(adapter: RecyclerView.Adapter<*>) {
        initRecyclerView(adapter)
    }

    private fun initRecyclerView(adapter: RecyclerView.Adapter<*>) {
        recyclerView.apply {
            // Tells RecyclerView that adapter changes never alter its own size, which saves
            // relayouts.
            setHasFixedSize(true)
            with(resources.getInteger(R.integer.logo_preview_span_count)) {
                layoutManager = GridLayoutManager(context, this)
                // With a span count of 2, for example, up to 12 off-screen item views stay cached
                // for quick reuse.
                if (this <= 2) {
                    // Larger view cache for grids with few columns
                    setItemViewCacheSize(12)
                }
            }
            setAdapter(adapter)
            addItemDecoration(MarginDecoration(context, R.dimen.edit_attribute_row_item_margin))
        }
    }

}
