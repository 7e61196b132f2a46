/*
 * Builds an AssetListActivity with its no-argument constructor, then sets its injected fields
 * through the member injector. It resolves them in the scope it is given, with no singleton or
 * scope annotation.
 */
package com.shopify.brand.assetExport.list

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `AssetListActivity$$Factory` : Factory<AssetListActivity> {

    private val memberInjector: MemberInjector<AssetListActivity> = `AssetListActivity$$MemberInjector`()

    override fun createInstance(scope: Scope): AssetListActivity {
        val targetScope = getTargetScope(scope)
        val activity = AssetListActivity()
        memberInjector.inject(activity, targetScope)
        return activity
    }

    /**
     * Returns the caller's scope unchanged.
     */
    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun hasProvidesSingletonInScopeAnnotation() = false

    override fun hasScopeAnnotation() = false
}
