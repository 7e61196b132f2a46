/*
 * Fills the view's `navManager` and `adapter` fields with instances from the given Toothpick
 * scope.
 */
package com.shopify.brand.select.template.pickIconTemplate

import com.shopify.brand.core.nav.NavManager

import toothpick.MemberInjector
import toothpick.Scope

class `PickIconTemplateView$$MemberInjector` : MemberInjector<PickIconTemplateView> {
  override fun inject(target: PickIconTemplateView, scope: Scope) {
    target.navManager = scope.getInstance(NavManager::class.java)
    target.adapter = scope.getInstance(PickIconTemplateAdapter::class.java)
  }
}
