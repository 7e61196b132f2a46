/*
 * Builds PickTemplateActionProcessor for Toothpick by taking its two repositories from the
 * requesting scope.
 */
package com.shopify.brand.select.template

import com.shopify.brand.core.firebase.AssetRepo
import com.shopify.brand.core.repo.AppRepo

import toothpick.Factory
import toothpick.Scope

// Toothpick locates this factory by its generated class name
class `PickTemplateActionProcessor$$Factory` : Factory<PickTemplateActionProcessor> {

    /**
     * Both dependencies are resolved from the same target scope, which is the given scope itself.
     */
    override fun createInstance(scope: Scope): PickTemplateActionProcessor {
        val targetScope = getTargetScope(scope)
        val appRepo = targetScope.getInstance(AppRepo::class.java)
        val assetRepo = targetScope.getInstance(AssetRepo::class.java)
        return PickTemplateActionProcessor(appRepo, assetRepo)
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    /**
     * Both annotation flags report false, so the processor is declared neither scoped nor a
     * singleton of a scope.
     */
    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

}
