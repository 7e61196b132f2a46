/*
 * Tells Toothpick how to build a FirebaseAssetRepo: it has no dependencies, and each instance is
 * bound to the root scope of whichever scope requests it.
 */
package com.shopify.brand.core.firebase

import toothpick.Factory
import toothpick.Scope

class `FirebaseAssetRepo$$Factory`: Factory<FirebaseAssetRepo> {

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = true

    override fun getTargetScope(scope: Scope): Scope = scope.rootScope

    override fun createInstance(scope: Scope): FirebaseAssetRepo = FirebaseAssetRepo()

}
