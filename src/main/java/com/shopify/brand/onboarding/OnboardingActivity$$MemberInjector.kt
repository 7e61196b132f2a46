/*
 * Fills OnboardingActivity's three injected fields by asking the given Toothpick scope for a
 * NavManager, an AppRepo and an Analytics instance; until this runs those lateinit fields stay
 * unset.
 */
package com.shopify.brand.onboarding

import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.repo.AppRepo
import toothpick.MemberInjector
import toothpick.Scope

class `OnboardingActivity$$MemberInjector` : MemberInjector<OnboardingActivity> {
    override fun inject(target: OnboardingActivity, scope: Scope) {
        target.navManager = scope.getInstance(NavManager::class.java)
        target.appRepo = scope.getInstance(AppRepo::class.java)
        target.analytics = scope.getInstance(Analytics::class.java)
    }
}
