/*
 * Sets PickTemplateRetireeActivity's two @Inject fields by looking up NavManager and
 * InputMethodManager in the given Toothpick scope.
 */
package com.shopify.brand.select.template.pickTemplateRetiree

import android.view.inputmethod.InputMethodManager
import com.shopify.brand.core.nav.NavManager
import toothpick.MemberInjector
import toothpick.Scope

class `PickTemplateRetireeActivity$$MemberInjector` : MemberInjector<PickTemplateRetireeActivity> {
  override fun inject(target: PickTemplateRetireeActivity, scope: Scope) {
    // Both fields are set in this call, before either one is read.
    target.navManager = scope.getInstance(NavManager::class.java)
    target.inputMethodManager = scope.getInstance(InputMethodManager::class.java)
  }
}
