/*
 * Creates EditFontActivity instances for Toothpick. createInstance uses the no-argument
 * constructor, then fills the @Inject fields through the member injector, using the given scope
 * unchanged as the target scope.
 */
package com.shopify.brand.design.font

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `EditFontActivity$$Factory` : Factory<EditFontActivity> {
  private val memberInjector: MemberInjector<EditFontActivity> = `EditFontActivity$$MemberInjector`()

  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }

  override fun createInstance(scope: Scope): EditFontActivity {
    val targetScope = getTargetScope(scope)
    val target = EditFontActivity()
    memberInjector.inject(target, targetScope)
    return target
  }

  /**
   * Both flags return false, so the activity is built fresh on each request and not cached in a
   * scope.
   */
  override fun hasScopeAnnotation(): Boolean {
    return false
  }

  override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
    return false
  }
}
