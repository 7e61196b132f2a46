/*
 * Toothpick factory that builds FirebaseAssetRepo with its no-argument constructor and places the
 * instance in the root scope.
 */
package com.shopify.brand.core.model.firebase

import toothpick.Factory
import toothpick.Scope

class `FirebaseAssetRepo$$Factory` : Factory<FirebaseAssetRepo> {

    override fun getTargetScope(scope: Scope): Scope {

        // Binding to the root scope lets every child scope share one instance.
        return scope.rootScope
    }

    override fun createInstance(scope: Scope): FirebaseAssetRepo {
        return FirebaseAssetRepo()
    }

    override fun hasScopeAnnotation(): Boolean {
        // FirebaseAssetRepo is annotated with @Singleton and bound to the root scope
        return true
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {

        return false
    }

}
