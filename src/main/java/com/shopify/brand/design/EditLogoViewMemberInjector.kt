package com.shopify.brand.design

import com.shopify.brand.core.rasterizer.BasicRasterizerRepo
import toothpick.MemberInjector
import toothpick.Scope

// Toothpick finds this injector by its class name.
class `EditLogoView$$MemberInjector` : MemberInjector<EditLogoView> {

    /**
     * Fills the lateinit field; rasterizeKit fails with an uninitialized-property error before
     * this runs.
     */
    override fun inject(target: EditLogoView, scope: Scope) {
        target.rasterizerRepo = scope.getInstance(BasicRasterizerRepo::class.java)
    }
}
