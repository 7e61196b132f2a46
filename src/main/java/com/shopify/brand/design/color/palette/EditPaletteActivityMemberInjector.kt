/*
 * Sets the activity's navManager field to the NavManager instance that the given Toothpick scope
 * resolves.
 */
package com.shopify.brand.design.color.palette

import com.shopify.brand.core.nav.NavManager
import toothpick.MemberInjector
import toothpick.Scope

class `EditPaletteActivity$$MemberInjector` : MemberInjector<EditPaletteActivity> {
    override fun inject(target: EditPaletteActivity, scope: Scope) {
        target.navManager = scope.getInstance(NavManager::class.java)
    }
}
