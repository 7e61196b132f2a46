/*
 * Toothpick factory that resolves BasicAppRepo in the root scope and builds it with the
 * no-argument constructor.
 */
package com.shopify.brand.core.model.repo

import toothpick.Factory
import toothpick.Scope

class `BasicAppRepo$$Factory` : Factory<BasicAppRepo> {
    override fun getTargetScope(scope: Scope): Scope {
        // Because this returns the root scope, every child scope resolves to the same target
        // scope.
        return scope.rootScope
    }

    override fun createInstance(scope: Scope): BasicAppRepo {
        return BasicAppRepo()
    }

    override fun hasScopeAnnotation(): Boolean {
        return true
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

}
