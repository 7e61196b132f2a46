/*
 * Toothpick factory that builds AssetListAdapter from a LayoutInflater and a RasterizerRepo
 * resolved in the given scope. It reports no scope or singleton annotation, so each createInstance
 * call builds a new adapter.
 */
package com.shopify.brand.assetExport.list

import android.view.LayoutInflater

import com.shopify.brand.core.rasterizer.RasterizerRepo

import toothpick.Factory
import toothpick.Scope

class `AssetListAdapter$$Factory` : Factory<AssetListAdapter> {

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false

    override fun createInstance(scope: Scope): AssetListAdapter {
        val delegateScope = getTargetScope(scope)
        val inflater = delegateScope.getInstance(LayoutInflater::class.java)
        val rasterizerRepo = delegateScope.getInstance(RasterizerRepo::class.java)
        return AssetListAdapter(inflater, rasterizerRepo)
    }

    override fun getTargetScope(scope: Scope): Scope = scope
}
