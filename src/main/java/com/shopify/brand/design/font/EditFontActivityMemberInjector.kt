/*
 * Fills every @Inject field of EditFontActivity by looking up each type in the given Toothpick
 * scope.
 */
package com.shopify.brand.design.font

import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.firebase.AssetRepo
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.repo.AppRepo
import toothpick.MemberInjector
import toothpick.Scope

/**
 * This must run before onCreate, because the lateinit fields throw when read unset and onCreate
 * reads adapter.
 */
class `EditFontActivity$$MemberInjector` : MemberInjector<EditFontActivity> {
  override fun inject(target: EditFontActivity, scope: Scope) {
    // Each lookup uses the scope passed in, so all five dependencies come from the same scope.
    target.appRepo = scope.getInstance(AppRepo::class.java)
    target.assetRepo = scope.getInstance(AssetRepo::class.java)
    target.navManager = scope.getInstance(NavManager::class.java)
    target.analytics = scope.getInstance(Analytics::class.java)
    target.adapter = scope.getInstance(FontSetAdapter::class.java)
  }
}
