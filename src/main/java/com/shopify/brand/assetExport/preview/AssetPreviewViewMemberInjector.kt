/*
 * Toothpick member injector that sets AssetPreviewView's adapter to the AssetPreviewContentAdapter
 * resolved from the given scope.
 */
package com.shopify.brand.assetExport.preview

import toothpick.MemberInjector
import toothpick.Scope

class `AssetPreviewView$$MemberInjector` : MemberInjector<AssetPreviewView> {
    override fun inject(view: AssetPreviewView, scope: Scope) {
        with(view) {
            adapter = scope.getInstance(AssetPreviewContentAdapter::class.java)
        }
    }
}
