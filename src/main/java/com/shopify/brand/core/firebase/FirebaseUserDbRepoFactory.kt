/*
 * Toothpick factory that builds FirebaseUserDbRepo. Both dependencies come from the root scope, so
 * one shared instance serves the whole app; hasScopeAnnotation returns true because of the
 * @Singleton annotation.
 */
package com.shopify.brand.core.firebase

import com.shopify.brand.core.repo.AppRepo
import toothpick.Factory
import toothpick.Scope

class `FirebaseUserDbRepo$$Factory` : Factory<FirebaseUserDbRepo> {
  override fun createInstance(scope: Scope): FirebaseUserDbRepo {
    val targetScope = getTargetScope(scope)
    return FirebaseUserDbRepo(
        targetScope.getInstance(FirebaseAuthRepo::class.java),
        targetScope.getInstance(AppRepo::class.java))
  }

  override fun getTargetScope(scope: Scope): Scope = scope.rootScope

  override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

  override fun hasScopeAnnotation(): Boolean = true
}
