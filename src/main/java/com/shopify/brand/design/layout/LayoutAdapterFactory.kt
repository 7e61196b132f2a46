/*
 * Builds a LayoutAdapter for Toothpick by fetching a LayoutInflater and a RasterizerRepo from the
 * scope it is given. It reports no scope or singleton annotation, so getTargetScope returns that
 * scope unchanged.
 */
package com.shopify.brand.design.layout

import android.view.LayoutInflater
import com.shopify.brand.core.rasterizer.RasterizerRepo
import toothpick.Factory
import toothpick.Scope

class `LayoutAdapter$$Factory` : Factory<LayoutAdapter> {

    override fun hasProvidesSingletonInScopeAnnotation() = false
    override fun hasScopeAnnotation() = false
    override fun getTargetScope(scope: Scope) = scope

    override fun createInstance(scope: Scope): LayoutAdapter {
        val targetScope = getTargetScope(scope)
        val inflater = targetScope.getInstance(LayoutInflater::class.java)
        val rasterizerRepo = targetScope.getInstance(RasterizerRepo::class.java)
        return LayoutAdapter(inflater, rasterizerRepo)
    }
}
