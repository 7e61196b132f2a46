/*
 * Builds a TemplatePreviewActivity for Toothpick by constructing it directly and then filling its
 * injected fields through the paired member injector, using the scope it was given unchanged.
 */
package com.shopify.brand.select.template

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `TemplatePreviewActivity$$Factory` : Factory<TemplatePreviewActivity> {

  private val memberInjector: MemberInjector<TemplatePreviewActivity> = `TemplatePreviewActivity$$MemberInjector`()

  override fun getTargetScope(scope: Scope) = scope


  /**
   * Injection happens right after construction, so the activity's lateinit fields are set before
   * the instance is returned.
   */
  override fun createInstance(scope: Scope): TemplatePreviewActivity {
    val targetScope = getTargetScope(scope)
    val activity = TemplatePreviewActivity()
    memberInjector.inject(activity, targetScope)
    return activity
  }

  override fun hasScopeAnnotation() = false

  override fun hasProvidesSingletonInScopeAnnotation() = false
}
