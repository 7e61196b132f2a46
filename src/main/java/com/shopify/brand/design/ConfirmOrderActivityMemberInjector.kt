/*
 * Fills the four @Inject lateinit fields of ConfirmOrderActivity by looking up each type in the
 * given Toothpick scope. It must run before onCreate reads appRepo, or that access throws.
 */
package com.shopify.brand.design

import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.billing.BillingManager
import com.shopify.brand.core.model.repo.AppRepo
import com.shopify.brand.core.nav.NavManager

import toothpick.MemberInjector
import toothpick.Scope

class `ConfirmOrderActivity$$MemberInjector` : MemberInjector<ConfirmOrderActivity> {
    override fun inject(target: ConfirmOrderActivity, scope: Scope) {
        target.appRepo = scope.getInstance(AppRepo::class.java)
        target.billingManager = scope.getInstance(BillingManager::class.java)
        target.navManager = scope.getInstance(NavManager::class.java)
        target.analytics = scope.getInstance(Analytics::class.java)
    }

}
