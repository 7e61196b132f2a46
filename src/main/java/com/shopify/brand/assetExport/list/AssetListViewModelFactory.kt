/*
 * Builds AssetListViewModel for Toothpick. Each of the five dependencies is taken from the given
 * scope and passed in constructor order. Both scope flags are false, and the target scope is the
 * scope passed in, so every call creates a new, unscoped instance.
 */
package com.shopify.brand.assetExport.list

import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.firebase.AssetRepo
import com.shopify.brand.core.firebase.UserDbRepo
import com.shopify.brand.core.progress.AppProgressRepo
import com.shopify.brand.core.repo.AppRepo
import toothpick.Factory
import toothpick.Scope

class `AssetListViewModel$$Factory` : Factory<AssetListViewModel> {
    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    /**
     * The arguments go by position, so they must keep the constructor's order of parameters.
     */
    override fun createInstance(scope: Scope): AssetListViewModel {
        val targetScope = getTargetScope(scope)
        val p0 = targetScope.getInstance(AssetRepo::class.java)
        val p1 = targetScope.getInstance(AppRepo::class.java)
        val p2 = targetScope.getInstance(UserDbRepo::class.java)
        val p3 = targetScope.getInstance(Analytics::class.java)
        val p4 = targetScope.getInstance(AppProgressRepo::class.java)
        return AssetListViewModel(p0, p1, p2, p3, p4)
    }
}
