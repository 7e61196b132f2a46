/*
 * Fills PickTemplateView's navManager and adapter fields from the given Toothpick scope; both
 * lateinit fields stay unset until this runs.
 */
package com.shopify.brand.select.template.pickTemplate

import com.shopify.brand.core.nav.NavManager

import toothpick.MemberInjector
import toothpick.Scope

// Toothpick resolves member injectors by this exact class name.
class `PickTemplateView$$MemberInjector` : MemberInjector<PickTemplateView> {
    override fun inject(view: PickTemplateView, scope: Scope) {
        view.navManager = scope.getInstance(NavManager::class.java)
        view.adapter = scope.getInstance(PickTemplateAdapter::class.java)
    }
}
