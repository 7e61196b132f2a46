/*
 * Builds DownloadEmailFragment instances for toothpick: createInstance constructs the fragment,
 * then lets the member injector fill its injected fields from the scope passed in. With no scope
 * annotations, the target scope is that same scope.
 */
package com.shopify.brand.assetExport

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `DownloadEmailFragment$$Factory` : Factory<DownloadEmailFragment> {
    private val memberInjector: MemberInjector<DownloadEmailFragment> =
        `DownloadEmailFragment$$MemberInjector`()
    override fun getTargetScope(scope: Scope): Scope? = scope
    override fun hasScopeAnnotation(): Boolean = false
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun createInstance(scope: Scope): DownloadEmailFragment {
        val targetScope = getTargetScope(scope)
        val fragment = DownloadEmailFragment()
        memberInjector.inject(fragment, targetScope)
        return fragment
    }
}
