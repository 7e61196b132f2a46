/*
 * Toothpick factory that builds the auth repository: it resolves Resources from the root scope and
 * passes them to the constructor.
 */
package com.shopify.brand.core.firebase

import android.content.res.Resources
import toothpick.Factory
import toothpick.Scope

class `FirebaseAuthRepo$$Factory` : Factory<FirebaseAuthRepo> {

  override fun createInstance(scope: Scope): FirebaseAuthRepo {
    val resources = getTargetScope(scope).getInstance(Resources::class.java)
    return FirebaseAuthRepo(resources)
  }

  override fun hasProvidesSingletonInScopeAnnotation() = false

  override fun hasScopeAnnotation() = true

  /**
   * Both the Resources lookup and the instance's scope resolve to the root scope, whichever scope
   * made the request.
   */
  override fun getTargetScope(scope: Scope): Scope = scope.rootScope

}
