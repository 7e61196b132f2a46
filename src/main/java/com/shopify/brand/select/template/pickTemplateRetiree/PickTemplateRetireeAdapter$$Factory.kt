/*
 * Builds a PickTemplateRetireeAdapter for a Toothpick scope, taking its LayoutInflater and
 * RasterizerRepo from that same scope.
 */
package com.shopify.brand.select.template.pickTemplateRetiree

import android.view.LayoutInflater

import com.shopify.brand.core.rasterizer.RasterizerRepo

import toothpick.Factory
import toothpick.Scope

class `PickTemplateRetireeAdapter$$Factory` : Factory<PickTemplateRetireeAdapter> {
    override fun createInstance(scope: Scope): PickTemplateRetireeAdapter {
        val targetScope = getTargetScope(scope)
        return PickTemplateRetireeAdapter(
            targetScope.getInstance(LayoutInflater::class.java),
            targetScope.getInstance(RasterizerRepo::class.java)
        )
    }

    /**
     * The requesting scope is used unchanged. With both annotation checks false, the adapter is
     * not tied to any scope, so each request creates a new one.
     */
    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false
}
