/*
 * A Toothpick member injector that sets the picker's lateinit adapter from the given scope.
 */
package com.shopify.brand.design.color.palette

import toothpick.MemberInjector
import toothpick.Scope

class `RecentColorPicker$$MemberInjector` : MemberInjector<RecentColorPicker> {
  override fun inject(picker: RecentColorPicker, scope: Scope) {
    picker.recentColorsAdapter = scope.getInstance(RecentColorsAdapter::class.java)
  }
}
