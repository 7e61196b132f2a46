/*
 * Fills the three injected fields of a TemplatePreviewActivity by asking the given scope for a
 * NavManager, an AppRepo and an Analytics instance, one lookup per field.
 */
package com.shopify.brand.select.template

import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.model.repo.AppRepo
import com.shopify.brand.core.nav.NavManager

import toothpick.MemberInjector
import toothpick.Scope

class `TemplatePreviewActivity$$MemberInjector` : MemberInjector<TemplatePreviewActivity> {
  override fun inject(activity: TemplatePreviewActivity, scope: Scope) {
    // Each field is set from its own scope lookup.
    activity.navManager = scope.getInstance(NavManager::class.java)
    activity.appRepo = scope.getInstance(AppRepo::class.java)
    activity.analytics = scope.getInstance(Analytics::class.java)
  }
}
