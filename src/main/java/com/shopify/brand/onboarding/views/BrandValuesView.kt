/*
 * Builds a vertical onboarding screen with a RecyclerView of brand values and a
 * SelectedBrandValuesView of the picked ones. The init block inflates the layout, gets the adapter
 * and AppRepo by injection, then wires the list to the adapter. bind() joins three streams: stored
 * identifiers from AppRepo preselect adapter items, adapter selection changes fill the selected
 * view and show or hide it, and taps in the selected view scroll the list to that value. intents()
 * turns each adapter selection into a BrandValuesIntent of identifiers.
 */
package com.shopify.brand.onboarding.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.shopify.brand.core.di.inject
import com.shopify.brand.core.model.BrandValue
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.core.util.bindView
import com.shopify.brand.core.view.MarginDecoration
import com.shopify.brand.onboarding.BrandValuesAdapter
import com.shopify.brand.onboarding.OnboardingIntent
import com.shopify.brand.onboarding.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import javax.inject.Inject

/**
 * Onboarding Brand Values View
 */
class BrandValuesView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), OnboardingView {

    private val recyclerView: RecyclerView by bindView(R.id.rv_brand_values)
    private val selectedBrandValuesView: SelectedBrandValuesView by bindView(R.id.view_selected_brand_values)

    /**
     * We inject BrandValues adapter
     */
    @Inject
    lateinit var adapter: BrandValuesAdapter

    /**
     * Source of the stored brand value identifiers read in bind().
     */
    @Inject
    lateinit var appRepo: AppRepo

    init {
        inflate(context, R.layout.view_brand_values, this)
        // Horizontal padding comes from dimension resources, while top and bottom padding stay
        // zero.
        setPadding(resources.getDimensionPixelSize(R.dimen.onboarding_view_padding_start), 0, resources.getDimensionPixelSize(R.dimen.onboarding_view_padding_end), 0)
        orientation = VERTICAL
        // Must run before setUpRecyclerView, which reads the lateinit adapter and would throw if
        // the adapter were still unassigned.
        inject()
        setUpRecyclerView()
    }

    private fun setUpRecyclerView() {
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        // With no item animator, selection changes redraw rows without animation.
        recyclerView.itemAnimator = null
        val decoration = MarginDecoration(context, R.dimen.brand_values_row_item_margin)
        recyclerView.addItemDecoration(decoration)
    }

    /**
     * Returns an observable of user intents from the given views.
     */
    override fun intents(): Observable<OnboardingIntent> = adapter.intents().map {
        // Each emitted selection becomes a set of identifiers, so duplicate values collapse to one
        // entry.
        OnboardingIntent.BrandValuesIntent(it.map { it.identifier }.toSet())
    }

    /**
     * Binds the given view states to the current view
     * Returns a subscription that contains the information to unbind
     */
    override fun bind(): CompositeDisposable {
        val subscriptions = CompositeDisposable()
        // mapNotNull drops identifiers that BrandValue.fromIdentifier cannot map, and the adapter
        // is updated on the main thread.
        subscriptions += appRepo.brandValues()
                .map { data ->
                    data.mapNotNull { BrandValue.fromIdentifier(it) }
                }
                .observeOn(AndroidSchedulers.mainThread())
                // bind adapter data
                .subscribe(adapter::setSelectedBrands)
        // bind selected brand values adapter data
        subscriptions += adapter.intents()
                .doOnNext {
                    // An empty selection hides the selected view with GONE, so it takes no layout
                    // space, and any selection shows it.
                    if (it.isNotEmpty()) {
                        selectedBrandValuesView.visibility = View.VISIBLE
                    } else {
                        selectedBrandValuesView.visibility = View.GONE
                    }
                }
                .subscribe(selectedBrandValuesView.adapter::setSelectedItems)

        // map clicks on selected brand values to adapter item position.
        subscriptions += selectedBrandValuesView.intents()
                .map(adapter::getBrandPosition)
                // after getting position, scroll to it
                .subscribe(recyclerView::smoothScrollToPosition)
        // The caller owns these subscriptions and disposes them to unbind all three streams.
        return subscriptions
    }
}
