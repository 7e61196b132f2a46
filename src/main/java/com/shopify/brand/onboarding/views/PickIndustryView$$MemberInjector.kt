/*
 * Supplies both injected fields of PickIndustryView, the IndustryAdapter and the AppRepo, by
 * fetching each from the given Toothpick scope.
 */
package com.shopify.brand.onboarding.views

import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.onboarding.IndustryAdapter
import toothpick.MemberInjector
import toothpick.Scope

class `PickIndustryView$$MemberInjector` : MemberInjector<PickIndustryView> {

    override fun inject(view: PickIndustryView, scope: Scope) {
        view.run {
            adapter = scope.getInstance(IndustryAdapter::class.java)
            appRepo = scope.getInstance(AppRepo::class.java)
        }
    }
}
