/*
 * Fills the target AssetListView's adapter field with the AssetListAdapter that the given
 * Toothpick scope resolves.
 */
package com.shopify.brand.assetExport.list

import toothpick.MemberInjector
import toothpick.Scope

class `AssetListView$$MemberInjector` : MemberInjector<AssetListView> {
    override fun inject(target: AssetListView, scope: Scope) {
        target.adapter = scope.getInstance(AssetListAdapter::class.java)
    }
}
