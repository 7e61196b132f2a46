/*
 * Sets EditLogoActivity's navManager to the NavManager instance obtained from the given Toothpick
 * scope.
 */
package com.shopify.brand.design

import com.shopify.brand.core.nav.NavManager
import toothpick.MemberInjector
import toothpick.Scope

class `EditLogoActivity$$MemberInjector` : MemberInjector<EditLogoActivity> {

    override fun inject(target: EditLogoActivity, scope: Scope) {
        target.navManager = scope.getInstance(NavManager::class.java)
    }
}
