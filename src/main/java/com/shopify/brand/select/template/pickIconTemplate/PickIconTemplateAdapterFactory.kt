/*
 * Builds a PickIconTemplateAdapter for Toothpick by pulling a LayoutInflater, RasterizerRepo and
 * Resources from the scope it is handed. Both annotation checks return false and getTargetScope
 * returns its argument, so the dependencies come from the caller's scope and createInstance
 * constructs a new adapter on each call.
 */
package com.shopify.brand.select.template.pickIconTemplate

import android.content.res.Resources
import android.view.LayoutInflater

import com.shopify.brand.core.rasterizer.RasterizerRepo

import toothpick.Factory
import toothpick.Scope

class `PickIconTemplateAdapter$$Factory` : Factory<PickIconTemplateAdapter> {

    override fun createInstance(scope: Scope): PickIconTemplateAdapter {
        val targetScope = getTargetScope(scope)
        return PickIconTemplateAdapter(
            targetScope.getInstance(LayoutInflater::class.java),
            targetScope.getInstance(RasterizerRepo::class.java),
            targetScope.getInstance(Resources::class.java)
        )
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }
}
