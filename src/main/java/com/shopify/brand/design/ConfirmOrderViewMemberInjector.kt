/*
 * Toothpick member injector for ConfirmOrderView: given a scope, it sets the view's appRepo and
 * assetRepo fields to that scope's AppRepo and AssetRepo instances.
 */
package com.shopify.brand.design

import com.shopify.brand.core.model.firebase.AssetRepo
import com.shopify.brand.core.model.repo.AppRepo
import toothpick.MemberInjector
import toothpick.Scope

class `ConfirmOrderView$$MemberInjector` : MemberInjector<ConfirmOrderView> {
    override fun inject(target: ConfirmOrderView, scope: Scope) {
        with(target) {
            appRepo = scope.getInstance(AppRepo::class.java)
            assetRepo = scope.getInstance(AssetRepo::class.java)
        }
    }

}
