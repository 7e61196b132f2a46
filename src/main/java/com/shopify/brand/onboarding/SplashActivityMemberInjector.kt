/*
 * Fills SplashActivity's four @Inject lateinit fields by resolving each type from the given
 * Toothpick scope.
 */
package com.shopify.brand.onboarding

import com.shopify.brand.core.model.progress.AppProgressRepo
import com.shopify.brand.core.model.repo.AppRepo
import com.shopify.brand.core.nav.NavManager
import io.branch.referral.Branch
import toothpick.MemberInjector
import toothpick.Scope

// Toothpick locates this injector by its class name
class `SplashActivity$$MemberInjector` : MemberInjector<SplashActivity> {
    /**
     * This must run before the activity reads any of these fields, since reading a lateinit field
     * before assignment throws.
     */
    override fun inject(target: SplashActivity, targetScope: Scope) {
        with(target) {
            navManager = targetScope.getInstance(NavManager::class.java)
            appProgressRepo = targetScope.getInstance(AppProgressRepo::class.java)
            appRepo = targetScope.getInstance(AppRepo::class.java)
            branch = targetScope.getInstance(Branch::class.java)
        }
    }
}
