/*
 * Fills AssetPreviewActivity's navManager and exporter from the given Toothpick scope. It must run
 * before rendering or an export uses them, or the lateinit fields throw.
 */
package com.shopify.brand.assetExport.preview

import com.shopify.brand.core.logo.export.Exporter
import com.shopify.brand.core.nav.NavManager
import toothpick.MemberInjector
import toothpick.Scope

class `AssetPreviewActivity$$MemberInjector` : MemberInjector<AssetPreviewActivity> {

    override fun inject(target: AssetPreviewActivity, scope: Scope) {
        target.navManager = scope.getInstance(NavManager::class.java)
        target.exporter = scope.getInstance(Exporter::class.java)
    }
}
