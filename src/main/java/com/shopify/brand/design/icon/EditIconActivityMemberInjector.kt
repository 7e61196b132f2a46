/*
 * Fills the four @Inject fields of EditIconActivity from the given Toothpick scope. This must
 * happen before onResume, which reads them.
 */
package com.shopify.brand.design.icon

import com.shopify.brand.core.model.firebase.AssetRepo
import com.shopify.brand.core.model.repo.AppRepo
import com.shopify.brand.core.nav.NavManager

import toothpick.MemberInjector
import toothpick.Scope

class `EditIconActivity$$MemberInjector` : MemberInjector<EditIconActivity> {
    override fun inject(activity: EditIconActivity, scope: Scope) {
        // Each lookup is by class, so the scope needs a binding for all four types.
        activity.appRepo = scope.getInstance(AppRepo::class.java)
        activity.assetRepo = scope.getInstance(AssetRepo::class.java)
        activity.navManager = scope.getInstance(NavManager::class.java)
        activity.adapter = scope.getInstance(IconAdapter::class.java)
    }
}
