/*
 * Toothpick factory that builds AppProgressRepo with its no-argument constructor and binds it to
 * the root scope, so the instance is held at application level.
 */
package com.shopify.brand.core.model.progress

import toothpick.Factory
import toothpick.Scope

class `AppProgressRepo$$Factory` : Factory<AppProgressRepo> {
    override fun createInstance(scope: Scope): AppProgressRepo {
        return AppProgressRepo()
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope.rootScope
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun hasScopeAnnotation(): Boolean {
        return true
    }
}
