/*
 * Toothpick member injector that assigns EditIconView's navManager and adapter from the NavManager
 * and EditIconAdapter instances in the given scope.
 */
package com.shopify.brand.design.icon.edit

import com.shopify.brand.core.nav.NavManager

import toothpick.MemberInjector
import toothpick.Scope

class `EditIconView$$MemberInjector` : MemberInjector<EditIconView> {
    override fun inject(view: EditIconView, scope: Scope) {
        view.run {
            navManager = scope.getInstance(NavManager::class.java)
            adapter = scope.getInstance(EditIconAdapter::class.java)
        }
    }
}
