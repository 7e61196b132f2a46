/*
 * Builds BasicAppProgressRepo for Toothpick, taking its StackManager from the root scope.
 */
package com.shopify.brand.core.nav.progress

import com.shopify.brand.core.progress.StackManager

import toothpick.Factory
import toothpick.Scope

class `BasicAppProgressRepo$$Factory` : Factory<BasicAppProgressRepo> {
    override fun hasScopeAnnotation(): Boolean = true

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    /**
     * The root scope is always used, so every requester gets dependencies from the app-wide scope.
     */
    override fun getTargetScope(scope: Scope): Scope = scope.getRootScope()

    override fun createInstance(scope: Scope): BasicAppProgressRepo {
        val targetScope = getTargetScope(scope)
        val param1 = targetScope.getInstance(StackManager::class.java)

        return BasicAppProgressRepo(param1)
    }
}
