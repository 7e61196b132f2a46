/*
 * Toothpick factory that builds FirebaseUserDbRepo from the root of whichever scope it is asked
 * in, taking FirebaseAuthRepo and AppRepo from that root scope.
 */
package com.shopify.brand.core.model.firebase

import com.shopify.brand.core.model.repo.AppRepo
import toothpick.Factory
import toothpick.Scope

class `FirebaseUserDbRepo$$Factory` : Factory<FirebaseUserDbRepo> {

    override fun createInstance(scope: Scope): FirebaseUserDbRepo {
        val targetScope = getTargetScope(scope)
        return FirebaseUserDbRepo(
            targetScope.getInstance(FirebaseAuthRepo::class.java),
            targetScope.getInstance(AppRepo::class.java)
        )
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
    override fun hasScopeAnnotation(): Boolean = true
    /**
     * Resolving in the root scope binds this scope-annotated repo there rather than in the
     * requesting child scope.
     */
    override fun getTargetScope(scope: Scope): Scope = scope.rootScope
}
