/*
 * Sets appRepo and navManager on an EditNameActivity by looking up each type in the given scope,
 * so that scope must be able to supply both types.
 */
package com.shopify.brand.design.name

import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.repo.AppRepo
import toothpick.MemberInjector
import toothpick.Scope

// Toothpick resolves this class by its name
class `EditNameActivity$$MemberInjector`: MemberInjector<EditNameActivity> {

    override fun inject(target: EditNameActivity, scope: Scope) {
        target.appRepo = scope.getInstance(AppRepo::class.java)
        target.navManager = scope.getInstance(NavManager::class.java)
    }
}
