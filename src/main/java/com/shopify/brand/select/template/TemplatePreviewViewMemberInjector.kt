/*
 * Toothpick member injector for TemplatePreviewView: it fills the view's AppRepo and AssetRepo
 * fields with the instances the given scope provides.
 */
package com.shopify.brand.select.template

import com.shopify.brand.core.model.firebase.AssetRepo
import com.shopify.brand.core.model.repo.AppRepo
import toothpick.MemberInjector
import toothpick.Scope

class `TemplatePreviewView$$MemberInjector` : MemberInjector<TemplatePreviewView> {
  override fun inject(target: TemplatePreviewView, scope: Scope) {
    target.appRepo = scope.getInstance(AppRepo::class.java)
    target.assetRepo = scope.getInstance(AssetRepo::class.java)
  }
}
