/*
 * Builds PickTemplateRetireeActivity with its no-argument constructor, then sets its @Inject
 * fields through the member injector. It declares no scope annotations, so the scope it is given
 * is the scope it injects from.
 */
package com.shopify.brand.select.template.pickTemplateRetiree

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `PickTemplateRetireeActivity$$Factory` : Factory<PickTemplateRetireeActivity> {
  override fun hasScopeAnnotation(): Boolean {
    return false
  }

  override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
    return false
  }

  /**
   * Returns the scope unchanged.
   */
  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }

  private val memberInjector: MemberInjector<PickTemplateRetireeActivity> =
      `PickTemplateRetireeActivity$$MemberInjector`()

  override fun createInstance(scope: Scope): PickTemplateRetireeActivity {
    val targetScope = getTargetScope(scope)
    val target = PickTemplateRetireeActivity()
    memberInjector.inject(target, targetScope)
    return target
  }
}
