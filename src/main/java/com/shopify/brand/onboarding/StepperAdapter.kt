/*
 * Supplies the four onboarding pages to a ViewPager in a fixed order, and gives out each page's
 * intent stream and its binding by position. Every position indexes straight into the list, so a
 * position outside 0 until count throws.
 */
package com.shopify.brand.onboarding

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.shopify.brand.common.view.ViewPagerAdapter
import com.shopify.brand.onboarding.views.BrandValuesView
import com.shopify.brand.onboarding.views.EnterNameView
import com.shopify.brand.onboarding.views.OnboardingView
import com.shopify.brand.onboarding.views.PickIndustryView
import com.shopify.brand.onboarding.views.PickLogoUsageView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class StepperAdapter
@Inject constructor(context: Context) : ViewPagerAdapter() {

    // The views are built once, when the adapter is constructed, and are reused after that.
    // getView casts each one to View, so each entry must also be a View.
    private val onboardingViewList = arrayListOf<OnboardingView>(
            PickIndustryView(context),
            BrandValuesView(context),
            EnterNameView(context),
            PickLogoUsageView(context)
    )

    override fun getView(position: Int, pager: ViewPager): View = onboardingViewList[position] as View

    override fun getCount(): Int = onboardingViewList.size

    fun viewIntents(position: Int): Observable<OnboardingIntent> = onboardingViewList[position].intents()

    fun bindCurrentView(position: Int): CompositeDisposable = onboardingViewList[position].bind()

    // True only for index count - 1; with four pages that is 3.
    fun isLastItem(currItem: Int) = currItem == count - 1
}
