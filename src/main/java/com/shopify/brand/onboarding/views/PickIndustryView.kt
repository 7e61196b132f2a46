/*
 * An onboarding step that lists industries in a RecyclerView backed by an injected
 * IndustryAdapter. The constructor inflates the layout, pads both sides and injects its fields
 * before attaching the adapter. setUpRecyclerView() reads the adapter field, so inject() must run
 * first. The view's intents come straight from the adapter. bind() makes the adapter reflect the
 * industry held by AppRepo.
 */
package com.shopify.brand.onboarding.views

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.shopify.brand.core.di.inject
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.core.util.bindView
import com.shopify.brand.core.view.MarginDecoration
import com.shopify.brand.onboarding.IndustryAdapter
import com.shopify.brand.onboarding.NO_SELECTION
import com.shopify.brand.onboarding.OnboardingIntent
import com.shopify.brand.onboarding.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import javax.inject.Inject

class PickIndustryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr), OnboardingView {

    private val recyclerView by bindView<RecyclerView>(R.id.rv_pick_industry)

    @Inject
    lateinit var adapter: IndustryAdapter

    @Inject
    lateinit var appRepo: AppRepo

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        inflate(context, R.layout.view_pick_industry, this)

        setPadding(
            resources.getDimensionPixelSize(R.dimen.onboarding_view_padding_start), 0,
            resources.getDimensionPixelSize(R.dimen.onboarding_view_padding_end), 0
        )

        inject()

        // This must follow inject(): reading the lateinit adapter any earlier would throw.
        setUpRecyclerView()
    }

    private fun setUpRecyclerView() {
        recyclerView.run {
            setHasFixedSize(true)
            // The this@PickIndustryView label is needed because inside run, a bare adapter means
            // the RecyclerView's own property.
            adapter = this@PickIndustryView.adapter
            addItemDecoration(MarginDecoration(context, R.dimen.pick_industry_row_item_margin))
        }
    }

    override fun intents(): Observable<OnboardingIntent> = adapter.intents()

    override fun bind(): CompositeDisposable {
        val disposable = CompositeDisposable()

        // Blank values are dropped so they trigger no selection. Updates switch to the main thread
        // because they change the adapter that backs the on-screen list.
        disposable += appRepo.industry()
            .filter { it.isNotBlank() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The selection is cleared first, so handleSelection starts from no prior pick
                // each time a stored industry arrives.
                adapter.selectedIndustryId = NO_SELECTION
                adapter.handleSelection(it)
            }

        return disposable
    }
}
