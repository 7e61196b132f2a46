/*
 * Fills IconSearchView's navManager and adapter by looking up each class in a Toothpick scope,
 * which its init block needs before reading adapter.
 */
package com.shopify.brand.design.icon

import com.shopify.brand.core.nav.NavManager
import toothpick.MemberInjector
import toothpick.Scope

class `IconSearchView$$MemberInjector` : MemberInjector<IconSearchView> {
    override fun inject(view: IconSearchView, scope: Scope) {
        view.navManager = scope.getInstance(NavManager::class.java)
        view.adapter = scope.getInstance(IconSearchAdapter::class.java)
    }
}
