/*
 * Toothpick factory that builds PickIconTemplateViewModel by taking its action processor from the
 * given scope, without tying the instance to a scope or making it a singleton.
 */
package com.shopify.brand.select.template.pickIconTemplate

import com.shopify.brand.select.template.PickTemplateActionProcessor

import toothpick.Factory
import toothpick.Scope

class `PickIconTemplateViewModel$$Factory` : Factory<PickIconTemplateViewModel> {

  override fun hasScopeAnnotation(): Boolean = false
  override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

  override fun createInstance(scope: Scope): PickIconTemplateViewModel {
    // The processor comes from whatever scope getTargetScope returns, which here is the scope
    // passed in.
    val actionProcessor = getTargetScope(scope).getInstance(PickTemplateActionProcessor::class.java)
    return PickIconTemplateViewModel(actionProcessor)
  }

  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }
}
