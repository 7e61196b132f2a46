/*
 * Toothpick member injector that fills the view's adapter and appRepo fields from the given scope,
 * fetching each by its class, LogoUsageAdapter and AppRepo.
 */
package com.shopify.brand.onboarding.views

import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.onboarding.LogoUsageAdapter
import toothpick.MemberInjector
import toothpick.Scope

class `PickLogoUsageView$$MemberInjector` : MemberInjector<PickLogoUsageView> {

    override fun inject(view: PickLogoUsageView, scope: Scope) {
        view.adapter = scope.getInstance(LogoUsageAdapter::class.java)
        view.appRepo = scope.getInstance(AppRepo::class.java)
    }
}
