/*
 * Builds an AssetPreviewActivity for Toothpick and fills its injected fields through the member
 * injector. It reports no scope or singleton annotation, so the target scope is simply the scope
 * passed in.
 */
package com.shopify.brand.assetExport.preview

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `AssetPreviewActivity$$Factory` : Factory<AssetPreviewActivity> {

    private val memberInjector: MemberInjector<AssetPreviewActivity> = `AssetPreviewActivity$$MemberInjector`()

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false

    override fun createInstance(scope: Scope): AssetPreviewActivity {
        val targetScope = getTargetScope(scope)
        return AssetPreviewActivity()
            .also {
                memberInjector.inject(it, targetScope)
            }
    }
}
