/*
 * Builds AssetPreviewViewModel instances for the Toothpick injector by fetching its four
 * dependencies from the given scope and passing them to the constructor in declaration order.
 */
package com.shopify.brand.assetExport.preview

import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.firebase.AssetRepo
import com.shopify.brand.core.firebase.UserDbRepo
import com.shopify.brand.core.repo.AppRepo
import toothpick.Factory
import toothpick.Scope

class `AssetPreviewViewModel$$Factory` : Factory<AssetPreviewViewModel> {
    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun createInstance(scope: Scope): AssetPreviewViewModel {
        // The target scope is the caller's own scope, so each dependency resolves from wherever
        // the view model is requested.
        val targetScope = getTargetScope(scope)
        val appRepo = targetScope.getInstance(AppRepo::class.java)
        val assetRepo = targetScope.getInstance(AssetRepo::class.java)
        val userRepo = targetScope.getInstance(UserDbRepo::class.java)
        val analytics = targetScope.getInstance(Analytics::class.java)
        return AssetPreviewViewModel(appRepo, assetRepo, userRepo, analytics)
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }
}
