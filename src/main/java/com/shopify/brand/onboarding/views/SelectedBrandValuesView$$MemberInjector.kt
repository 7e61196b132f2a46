/*
 * Toothpick member injector that sets the view's adapter field to the SelectedBrandValuesAdapter
 * instance provided by the given scope.
 */
package com.shopify.brand.onboarding.views

import com.shopify.brand.onboarding.SelectedBrandValuesAdapter
import toothpick.MemberInjector
import toothpick.Scope

class `SelectedBrandValuesView$$MemberInjector` : MemberInjector<SelectedBrandValuesView> {

    override fun inject(view: SelectedBrandValuesView, scope: Scope) {
        view.adapter = scope.getInstance(SelectedBrandValuesAdapter::class.java)
    }
}
