/*
 * Fills EditLayoutView's adapter field with the LayoutAdapter instance that the given Toothpick
 * scope provides.
 */
package com.shopify.brand.design.layout

import toothpick.MemberInjector
import toothpick.Scope

class `EditLayoutView$$MemberInjector` : MemberInjector<EditLayoutView> {
  override fun inject(view: EditLayoutView, scope: Scope) {
    view.adapter = scope.getInstance(LayoutAdapter::class.java)
  }
}
