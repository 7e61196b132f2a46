/*
 * Builds a LocalEditIconActivity for Toothpick by calling its no-argument constructor and then
 * letting the member injector fill its fields from the scope, which is used unchanged.
 */
package com.shopify.brand.design.localIcon

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `LocalEditIconActivity$$Factory` : Factory<LocalEditIconActivity> {
  private val memberInjector: MemberInjector<LocalEditIconActivity> = `LocalEditIconActivity$$MemberInjector`()

  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }

  override fun createInstance(scope: Scope): LocalEditIconActivity {
    val targetScope = getTargetScope(scope)
    val target = LocalEditIconActivity()
    memberInjector.inject(target, targetScope)
    return target
  }

  /**
   * With no scope annotation, every createInstance call returns a fresh activity.
   */
  override fun hasScopeAnnotation(): Boolean {
    return false
  }

  override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
    return false
  }

}
