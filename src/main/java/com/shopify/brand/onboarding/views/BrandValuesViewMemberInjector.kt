/*
 * Sets the adapter and AppRepo fields of a BrandValuesView from a Toothpick scope, so both types
 * must be resolvable in that scope.
 */
package com.shopify.brand.onboarding.views

import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.onboarding.BrandValuesAdapter
import toothpick.MemberInjector
import toothpick.Scope

// Toothpick looks this class up by its name.
class `BrandValuesView$$MemberInjector` : MemberInjector<BrandValuesView> {
    override fun inject(target: BrandValuesView, scope: Scope) {
        target.adapter = scope.getInstance(BrandValuesAdapter::class.java)
        target.appRepo = scope.getInstance(AppRepo::class.java)
    }
}
