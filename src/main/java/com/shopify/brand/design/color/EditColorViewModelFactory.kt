/*
 * Builds EditColorViewModel for Toothpick by taking AppRepo and AssetRepo from the given scope and
 * passing them to the constructor. It reports neither a scope annotation nor a singleton
 * annotation.
 */
package com.shopify.brand.design.color

import com.shopify.brand.core.firebase.AssetRepo
import com.shopify.brand.core.repo.AppRepo
import toothpick.Factory
import toothpick.Scope

// Toothpick locates factories by the "$$Factory" class name suffix
class `EditColorViewModel$$Factory`: Factory<EditColorViewModel> {
  /**
   * The caller's scope is used as is, so both repos resolve from wherever the view model is
   * requested.
   */
  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }

  override fun createInstance(scope: Scope): EditColorViewModel {
    val targetScope = getTargetScope(scope)
    val appRepo = targetScope.getInstance(AppRepo::class.java)
    val assetRepo = targetScope.getInstance(AssetRepo::class.java)
    return EditColorViewModel(appRepo, assetRepo)
  }
  override fun hasScopeAnnotation(): Boolean {
    return false
  }

  override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
    return false
  }
}
