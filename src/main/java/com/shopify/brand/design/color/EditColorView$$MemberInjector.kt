package com.shopify.brand.design.color

import toothpick.MemberInjector
import toothpick.Scope

// Toothpick looks this class up by name
class `EditColorView$$MemberInjector` : MemberInjector<EditColorView> {
  override fun inject(view: EditColorView, scope: Scope) {
    view.adapter = scope.getInstance(EditColorAdapter::class.java)
  }
}
