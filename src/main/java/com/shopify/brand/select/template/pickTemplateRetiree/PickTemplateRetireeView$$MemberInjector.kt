/*
 * Fills PickTemplateRetireeView's injected adapter property with the PickTemplateRetireeAdapter
 * instance from the given Toothpick scope.
 */
package com.shopify.brand.select.template.pickTemplateRetiree

import toothpick.MemberInjector
import toothpick.Scope

// Toothpick looks this class up by name
class `PickTemplateRetireeView$$MemberInjector` : MemberInjector<PickTemplateRetireeView> {
    override fun inject(view: PickTemplateRetireeView, scope: Scope) {
        view.adapter = scope.getInstance(PickTemplateRetireeAdapter::class.java)
    }
}
