/*
 * A horizontal strip of recent color swatches. It inflates its layout, gets its adapter by
 * injection and attaches that adapter to a horizontal RecyclerView. Colors are either replaced as
 * a whole list or prepended one at a time. Tile clicks come out as a stream of color ints taken
 * straight from the adapter.
 */
package com.shopify.brand.design.color.palette

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.shopify.brand.core.di.inject
import com.shopify.brand.core.util.bindView
import com.shopify.brand.design.R
import io.reactivex.Observable
import java.util.LinkedList
import javax.inject.Inject

class RecentColorPicker @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    @Inject
    lateinit var recentColorsAdapter: RecentColorsAdapter

    private val recyclerView: RecyclerView by bindView(R.id.list_recent_colors)

    @ColorInt
    var colors: List<Int> = emptyList()
        get() = recentColorsAdapter.data
        set(value) {
            field = value
            // The list is copied into a LinkedList because the adapter's addFirst relies on that
            // type.
            recentColorsAdapter.data = LinkedList(value)
        }

    init {
        // The layout must be inflated before the bindView-backed recyclerView is first touched in
        // setupRecyclerView.
        inflate(context, R.layout.view_recent_color_picker, this)

        orientation = VERTICAL

        // Injection must come before setupRecyclerView, and before any access to colors, because
        // both use the lateinit adapter.
        inject()

        setupRecyclerView()
    }

    fun addColor(@ColorInt color: Int) {
        // Scrolling to the start keeps the tile about to be prepended at position 0 in view.
        recyclerView.scrollToPosition(0)
        recentColorsAdapter.addFirst(color)
    }

    fun colorClicks(): Observable<Int> {
        return recentColorsAdapter.colorClicks()
    }

    private fun setupRecyclerView() {
        val manager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        recyclerView.layoutManager = manager
        recyclerView.adapter = recentColorsAdapter
        recyclerView.addItemDecoration(
            RecentColorsItemDecoration(recyclerView.context, R.dimen.recent_color_row_margin)
        )
    }
}
