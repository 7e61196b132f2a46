/*
 * Shows a full-screen list of logo usages during onboarding and keeps the adapter's selection in
 * step with the repository. Construction inflates the layout, injects the adapter and repo, and
 * then sets up the list. bind subscribes to the repository's logo usage identifiers, turns them
 * into LogoUsage values and hands them to the adapter on the main thread. intents passes on the
 * adapter's own events unchanged.
 */
package com.shopify.brand.onboarding.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.shopify.brand.common.view.TopBottomMarginDecoration
import com.shopify.brand.core.di.inject
import com.shopify.brand.core.model.LogoUsage
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.onboarding.LogoUsageAdapter
import com.shopify.brand.onboarding.OnboardingIntent
import com.shopify.brand.onboarding.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import javax.inject.Inject
import kotlinx.android.synthetic.main.view_pick_logo_usage.view.*

class PickLogoUsageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), OnboardingView {

    @Inject
    lateinit var adapter: LogoUsageAdapter

    @Inject
    lateinit var appRepo: AppRepo

    init {
        layoutParams = ConstraintLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        View.inflate(context, R.layout.view_pick_logo_usage, this)
        setPadding(
            resources.getDimensionPixelSize(R.dimen.onboarding_view_padding_start),
            0,
            resources.getDimensionPixelSize(R.dimen.onboarding_view_padding_end),
            0
        )
        // This must run before the adapter is read below, because the lateinit fields stay unset
        // until injection and reading one earlier throws.
        inject()
        rv_pick_logo_usage.adapter = adapter
        rv_pick_logo_usage.itemAnimator = null
        rv_pick_logo_usage.addItemDecoration(
            TopBottomMarginDecoration(
                context,
                R.dimen.pick_logo_usage_row_item_margin
            )
        )
    }

    override fun intents(): Observable<OnboardingIntent> = adapter.intents()

    override fun bind(): CompositeDisposable {
        return CompositeDisposable().apply {
            // The caller owns the returned container and must dispose it to end the repository
            // subscription; each call to bind opens a new subscription.
            this += appRepo.logoUsages()
                .map {
                    // Identifiers without a known LogoUsage are skipped
                    val selectedLogoUsages = mutableListOf<LogoUsage>()
                    it.forEach { identifier ->
                        val logoUsage = LogoUsage.fromIdentifier(identifier)
                        if (logoUsage != null) {
                            selectedLogoUsages.add(logoUsage)
                        }
                    }
                    // For example, if two identifiers arrive and only one maps to a LogoUsage, the
                    // adapter receives a one-item list.
                    selectedLogoUsages
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adapter::setSelectedItems)
        }
    }
}
