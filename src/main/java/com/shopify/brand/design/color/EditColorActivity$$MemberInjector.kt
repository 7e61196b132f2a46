/*
 * Sets EditColorActivity's navManager to the NavManager that the given Toothpick scope resolves.
 */
package com.shopify.brand.design.color

import com.shopify.brand.core.nav.NavManager
import toothpick.MemberInjector
import toothpick.Scope

// Toothpick looks this class up by name
class `EditColorActivity$$MemberInjector` : MemberInjector<EditColorActivity> {

  override fun inject(activity: EditColorActivity, scope: Scope) {
    activity.navManager = scope.getInstance(NavManager::class.java)
  }
}
