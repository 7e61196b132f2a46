/*
 * Fills all five @Inject lateinit fields of PickTemplateActivity with instances looked up in the
 * given toothpick scope. This must run before onCreate reads those fields, otherwise accessing
 * them throws UninitializedPropertyAccessException.
 */
package com.shopify.brand.select.template

import com.shopify.brand.core.billing.BillingManager
import com.shopify.brand.core.model.firebase.AssetRepo
import com.shopify.brand.core.model.repo.AppRepo
import com.shopify.brand.core.nav.NavManager

import toothpick.MemberInjector
import toothpick.Scope

class `PickTemplateActivity$$MemberInjector` : MemberInjector<PickTemplateActivity> {
  override fun inject(target: PickTemplateActivity, scope: Scope) {
    target.billingManager = scope.getInstance(BillingManager::class.java)
    target.navManager = scope.getInstance(NavManager::class.java)
    target.assetRepo = scope.getInstance(AssetRepo::class.java)
    target.appRepo = scope.getInstance(AppRepo::class.java)
    target.adapter = scope.getInstance(TemplateAdapter::class.java)
  }
}
