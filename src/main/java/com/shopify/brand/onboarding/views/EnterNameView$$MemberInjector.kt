/*
 * Supplies EnterNameView's AppRepo field by fetching it from the given Toothpick scope.
 */
package com.shopify.brand.onboarding.views

import com.shopify.brand.core.repo.AppRepo
import toothpick.MemberInjector
import toothpick.Scope

class `EnterNameView$$MemberInjector` : MemberInjector<EnterNameView> {

    override fun inject(view: EnterNameView, scope: Scope) {
        view.appRepo = scope.getInstance(AppRepo::class.java)
    }
}
