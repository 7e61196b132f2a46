/*
 * Builds PickTemplateAdapter for Toothpick by resolving its inflater, rasterizer repo and
 * resources from the scope it is given. createInstance constructs a new adapter on every call.
 * Both annotation checks return false.
 */
package com.shopify.brand.select.template.pickTemplate

import android.content.res.Resources
import android.view.LayoutInflater
import com.shopify.brand.core.rasterizer.RasterizerRepo
import toothpick.Factory
import toothpick.Scope

class `PickTemplateAdapter$$Factory` : Factory<PickTemplateAdapter> {
    override fun hasScopeAnnotation(): Boolean = false

    override fun createInstance(scope: Scope): PickTemplateAdapter =
            getTargetScope(scope).run {
                PickTemplateAdapter(
                        getInstance(LayoutInflater::class.java),
                        getInstance(RasterizerRepo::class.java),
                        getInstance(Resources::class.java)
                )
            }

    /**
     * Dependencies are resolved from the scope passed in, not from a parent scope.
     */
    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
}
