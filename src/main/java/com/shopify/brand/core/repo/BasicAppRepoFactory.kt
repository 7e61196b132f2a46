/*
 * Creates BasicAppRepo for Toothpick with its no-argument constructor, declaring it scoped so the
 * instance is tied to the root scope.
 */
package com.shopify.brand.core.repo

import toothpick.Factory
import toothpick.Scope

class `BasicAppRepo$$Factory` : Factory<BasicAppRepo> {

  override fun hasScopeAnnotation(): Boolean {
    return true
  }

  override fun createInstance(scope: Scope): BasicAppRepo {
    return BasicAppRepo()
  }

  override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
    return false
  }

  override fun getTargetScope(scope: Scope): Scope {
    return scope.rootScope
  }
}
