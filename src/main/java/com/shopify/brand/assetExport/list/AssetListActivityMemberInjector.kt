/*
 * Sets AssetListActivity's navManager and exporter fields, in that order, from NavManager and
 * Exporter instances resolved in the given Toothpick scope.
 */
package com.shopify.brand.assetExport.list

import com.shopify.brand.core.logo.export.Exporter
import com.shopify.brand.core.nav.NavManager

import toothpick.MemberInjector
import toothpick.Scope

class `AssetListActivity$$MemberInjector` : MemberInjector<AssetListActivity> {

    override fun inject(target: AssetListActivity, scope: Scope) {
        target.navManager = scope.getInstance(NavManager::class.java)
        target.exporter = scope.getInstance(Exporter::class.java)
    }
}
