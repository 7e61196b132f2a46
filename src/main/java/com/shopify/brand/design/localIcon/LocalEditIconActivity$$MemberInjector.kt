/*
 * Fills the five @Inject fields of LocalEditIconActivity by asking the scope for each type in
 * turn, so that scope must be able to supply all five.
 */
package com.shopify.brand.design.localIcon

import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.firebase.AssetRepo
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.repo.AppRepo

import toothpick.MemberInjector
import toothpick.Scope

class `LocalEditIconActivity$$MemberInjector` : MemberInjector<LocalEditIconActivity> {
  override fun inject(target: LocalEditIconActivity, scope: Scope) {
    target.appRepo = scope.getInstance(AppRepo::class.java)
    target.assetRepo = scope.getInstance(AssetRepo::class.java)
    target.navManager = scope.getInstance(NavManager::class.java)
    target.analytics = scope.getInstance(Analytics::class.java)
    // The adapter also comes from the scope, so the activity binds whichever LocalEditIconAdapter
    // instance the scope provides.
    target.adapter = scope.getInstance(LocalEditIconAdapter::class.java)
  }
}
