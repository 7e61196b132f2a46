/*
 * Toothpick factory that builds an AssetPreviewContentAdapter from the Resources instance found in
 * the requested scope, reporting no scope or singleton annotations.
 */
package com.shopify.brand.assetExport.preview

import android.content.res.Resources

import toothpick.Factory
import toothpick.Scope

class `AssetPreviewContentAdapter$$Factory` : Factory<AssetPreviewContentAdapter> {
    override fun getTargetScope(scope: Scope) = scope

    override fun createInstance(scope: Scope) = AssetPreviewContentAdapter(getTargetScope(scope).getInstance(Resources::class.java))

    override fun hasProvidesSingletonInScopeAnnotation() = false

    override fun hasScopeAnnotation() = false
}
