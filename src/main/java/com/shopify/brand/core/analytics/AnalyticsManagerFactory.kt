/*
 * Tells Toothpick how to build AnalyticsManager. The manager reports a scope annotation, and its
 * Monorail dependency is resolved from the root scope rather than the requesting one.
 */
package com.shopify.brand.core.analytics

import toothpick.Factory
import toothpick.Scope

class `AnalyticsManager$$Factory` : Factory<AnalyticsManager> {
  override fun hasScopeAnnotation(): Boolean = true

  override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

  override fun createInstance(scope: Scope): AnalyticsManager =
    AnalyticsManager(getTargetScope(scope).getInstance(Monorail::class.java))

  override fun getTargetScope(scope: Scope): Scope = scope.rootScope
}
