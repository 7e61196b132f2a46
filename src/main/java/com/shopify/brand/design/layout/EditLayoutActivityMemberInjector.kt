/*
 * Injects EditLayoutActivity's navManager field by resolving NavManager from the scope it is
 * given.
 */
package com.shopify.brand.design.layout

import com.shopify.brand.core.nav.NavManager
import toothpick.MemberInjector
import toothpick.Scope

class `EditLayoutActivity$$MemberInjector` : MemberInjector<EditLayoutActivity> {

    override fun inject(target: EditLayoutActivity, scope: Scope) {
        target.navManager = scope.getInstance(NavManager::class.java)
    }
}
