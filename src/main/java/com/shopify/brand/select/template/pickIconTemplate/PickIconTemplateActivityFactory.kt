/*
 * Builds PickIconTemplateActivity instances for Toothpick. createInstance calls the no-argument
 * constructor, then has the member injector fill the activity's injected fields from the target
 * scope, which is the given scope unchanged. It reports no scope or singleton annotation.
 */
package com.shopify.brand.select.template.pickIconTemplate

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `PickIconTemplateActivity$$Factory` : Factory<PickIconTemplateActivity> {

  private val memberInjector: MemberInjector<PickIconTemplateActivity> = `PickIconTemplateActivity$$MemberInjector`()

  override fun createInstance(scope: Scope): PickIconTemplateActivity {
    val target = getTargetScope(scope)
    val activity = PickIconTemplateActivity()
    memberInjector.inject(activity, target)
    return activity
  }

  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }

  override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
    return false
  }

  override fun hasScopeAnnotation(): Boolean {
    return false
  }

}
