/*
 * Shows the brand values a user has picked as a horizontal row and exposes the adapter's brand
 * value events as a stream. Construction inflates the layout, adds bottom padding, injects the
 * adapter and sets up the list. intents hides the adapter's subject so that callers can observe it
 * but cannot emit into it.
 */
package com.shopify.brand.onboarding.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.shopify.brand.core.di.inject
import com.shopify.brand.core.model.BrandValue
import com.shopify.brand.core.view.MarginDecoration
import com.shopify.brand.onboarding.R
import com.shopify.brand.onboarding.SelectedBrandValuesAdapter
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.android.synthetic.main.view_selected_brand_values.view.*

class SelectedBrandValuesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    @Inject
    lateinit var adapter: SelectedBrandValuesAdapter

    init {
        View.inflate(context, R.layout.view_selected_brand_values, this)
        setPadding(
            0, 0,
            0, resources.getDimensionPixelSize(R.dimen.brand_values_user_selected_view_padding)
        )
        // This has to come before the adapter is assigned, since the lateinit field is unset until
        // injection.
        inject()
        val manager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rv_selected_brand_values.layoutManager = manager
        rv_selected_brand_values.adapter = adapter
        rv_selected_brand_values.addItemDecoration(
            MarginDecoration(
                context,
                R.dimen.brand_values_user_selected_item_margin
            )
        )
    }

    fun intents(): Observable<BrandValue> {
        return adapter.selectedBrandValueSubject.hide()
    }

    // Returns an empty container because this view subscribes to nothing, so the caller has
    // nothing to dispose.
    fun bind(): CompositeDisposable {
        return CompositeDisposable()
    }
}
