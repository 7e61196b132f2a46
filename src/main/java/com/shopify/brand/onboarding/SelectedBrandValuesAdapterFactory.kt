/*
 * Builds SelectedBrandValuesAdapter for Toothpick by looking up its LayoutInflater and Resources
 * in the scope it is given.
 */
package com.shopify.brand.onboarding

import android.content.res.Resources
import android.view.LayoutInflater

import toothpick.Factory
import toothpick.Scope

class `SelectedBrandValuesAdapter$$Factory` : Factory<SelectedBrandValuesAdapter> {
  override fun createInstance(scope: Scope): SelectedBrandValuesAdapter {
    val targetScope = getTargetScope(scope)
    return SelectedBrandValuesAdapter(
        targetScope.getInstance(LayoutInflater::class.java),
        targetScope.getInstance(Resources::class.java)
                                     )

  }

  /**
   * Both flags are false and getTargetScope returns the scope unchanged, so the dependencies
   * resolve in the caller's scope.
   */
  override fun hasScopeAnnotation() = false

  override fun hasProvidesSingletonInScopeAnnotation() = false

  override fun getTargetScope(scope: Scope) = scope
}
