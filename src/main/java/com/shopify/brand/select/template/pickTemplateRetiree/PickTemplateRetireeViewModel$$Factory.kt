/*
 * Toothpick factory that builds PickTemplateRetireeViewModel by taking AppRepo, AssetRepo and
 * GenerateAssetsRepo from the given scope, in constructor order. It reports no scope or singleton
 * annotation, so each createInstance call builds a new instance.
 */
package com.shopify.brand.select.template.pickTemplateRetiree

import com.shopify.brand.core.firebase.AssetRepo
import com.shopify.brand.core.firebase.GenerateAssetsRepo
import com.shopify.brand.core.repo.AppRepo

import toothpick.Factory
import toothpick.Scope

class `PickTemplateRetireeViewModel$$Factory` : Factory<PickTemplateRetireeViewModel> {

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun createInstance(scope: Scope): PickTemplateRetireeViewModel {
        val targetScope = getTargetScope(scope)

        return PickTemplateRetireeViewModel(
            targetScope.getInstance(AppRepo::class.java),
            targetScope.getInstance(AssetRepo::class.java),
            targetScope.getInstance(GenerateAssetsRepo::class.java)
        )
    }

    override fun hasScopeAnnotation(): Boolean = false

    /**
     * Returning the scope unchanged means the dependencies are resolved in whatever scope made the
     * request.
     */
    override fun getTargetScope(scope: Scope) = scope
}
