/*
 * Builds EditColorActivity instances for Toothpick. createInstance constructs a bare activity and
 * then passes it to the member injector, which fills its injected fields from the scope. Neither
 * scope annotation is set, so the caller's scope is used unchanged.
 */
package com.shopify.brand.design.color

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

// Toothpick looks this class up by name
class `EditColorActivity$$Factory` constructor() : Factory<EditColorActivity> {

  private val memberInjector: MemberInjector<EditColorActivity>

  init {
    memberInjector = `EditColorActivity$$MemberInjector`()
  }

  override fun hasScopeAnnotation(): Boolean {
    return false
  }

  override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
    return false
  }

  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }

  override fun createInstance(scope: Scope): EditColorActivity {
    val targetScope = getTargetScope(scope)
    val activity = EditColorActivity()
    // Fields are only filled here, after construction, so they stay unset until createInstance
    // returns.
    memberInjector.inject(activity, targetScope)
    return activity
  }
}
