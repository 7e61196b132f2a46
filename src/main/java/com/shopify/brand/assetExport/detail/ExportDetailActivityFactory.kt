/*
 * Toothpick factory that builds an ExportDetailActivity and fills its injected fields from the
 * given scope through the member injector; getTargetScope returns the caller's scope unchanged and
 * both annotation checks report false.
 */
package com.shopify.brand.assetExport.detail

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

// Toothpick factory for ExportDetailActivity
class `ExportDetailActivity$$Factory` : Factory<ExportDetailActivity> {

  private val memberInjector : MemberInjector<ExportDetailActivity> = `ExportDetailActivity$$MemberInjector`()

  override fun createInstance(scope: Scope) : ExportDetailActivity {
    val targetScope = getTargetScope(scope)
    // The instance exists before injection, so its lateinit fields stay unset until inject
    // returns.
    val component = ExportDetailActivity()
    memberInjector.inject(component, targetScope)
    return component
  }
  
  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }
  
  override fun hasScopeAnnotation(): Boolean {
    return false
  }
  
  override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
    return false
  }
}
