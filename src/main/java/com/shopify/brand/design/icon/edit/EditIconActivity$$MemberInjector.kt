/*
 * Fills the activity's navManager field with the NavManager instance taken from the given
 * Toothpick scope.
 */
package com.shopify.brand.design.icon.edit

import com.shopify.brand.core.nav.NavManager
import toothpick.MemberInjector
import toothpick.Scope

class `EditIconActivity$$MemberInjector` : MemberInjector<EditIconActivity> {
    override fun inject(activity: EditIconActivity, scope: Scope) {
        activity.navManager = scope.getInstance(NavManager::class.java)
    }
}
