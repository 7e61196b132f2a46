/*
 * Sets SplashActivity's injected navManager field to the NavManager instance looked up in the
 * supplied Toothpick scope.
 */
package com.shopify.brand.onboarding.splash

import com.shopify.brand.core.nav.NavManager
import toothpick.MemberInjector
import toothpick.Scope

class `SplashActivity$$MemberInjector` : MemberInjector<SplashActivity> {
    override fun inject(target: SplashActivity, scope: Scope) {
        target.navManager = scope.getInstance(NavManager::class.java)
    }
}
