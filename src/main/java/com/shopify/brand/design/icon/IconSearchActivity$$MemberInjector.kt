/*
 * Sets an IconSearchActivity's navManager and viewModel from the given Toothpick scope; onCreate
 * reads viewModel, so injection must come first.
 */
package com.shopify.brand.design.icon

import com.shopify.brand.core.nav.NavManager
import toothpick.MemberInjector
import toothpick.Scope

class `IconSearchActivity$$MemberInjector` : MemberInjector<IconSearchActivity> {
	override fun inject(target: IconSearchActivity, scope: Scope) {
		target.navManager = scope.getInstance(NavManager::class.java)
		target.viewModel = scope.getInstance(IconSearchViewModel::class.java)
	}
}
