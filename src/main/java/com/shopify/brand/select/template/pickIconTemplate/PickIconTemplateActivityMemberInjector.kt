/*
 * Fills PickIconTemplateActivity's navManager field with the NavManager instance that the given
 * Toothpick scope supplies.
 */
package com.shopify.brand.select.template.pickIconTemplate

import com.shopify.brand.core.nav.NavManager
import toothpick.MemberInjector
import toothpick.Scope

class `PickIconTemplateActivity$$MemberInjector` : MemberInjector<PickIconTemplateActivity> {

  override fun inject(target: PickIconTemplateActivity, scope: Scope) {
    target.navManager = scope.getInstance(NavManager::class.java)
  }

}
