/*
 * Tells toothpick how to build a PickTemplateActivity. It reports no scope annotations, so the
 * given scope is used as is. createInstance makes a new activity and then has the member injector
 * fill its injected fields from that scope.
 */
package com.shopify.brand.select.template

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `PickTemplateActivity$$Factory` : Factory<PickTemplateActivity> {
  private val memberInjector: MemberInjector<PickTemplateActivity> = `PickTemplateActivity$$MemberInjector`()

  override fun hasScopeAnnotation(): Boolean {
    return false
  }

  override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
    return false
  }

  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }

  override fun createInstance(scope: Scope): PickTemplateActivity {
    val targetScope = getTargetScope(scope)
    val pickTemplateActivity = PickTemplateActivity()
    memberInjector.inject(pickTemplateActivity, targetScope)
    return pickTemplateActivity
  }
}
