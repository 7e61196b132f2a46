/*
 * Fills the six injected fields of ExportDetailActivity by looking each one up in the scope by its
 * class. This must happen before onCreate runs, since onCreate already uses analytics, and reading
 * a lateinit field before it is set throws.
 */
package com.shopify.brand.assetExport.detail

import com.google.firebase.perf.FirebasePerformance
import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.model.firebase.AssetRepo
import com.shopify.brand.core.model.repo.AppRepo
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.util.Exporter

import toothpick.MemberInjector
import toothpick.Scope

// Toothpick member injector for ExportDetailActivity
class `ExportDetailActivity$$MemberInjector` : MemberInjector<ExportDetailActivity> {
  override fun inject(target: ExportDetailActivity, scope: Scope) {
    target.exporter = scope.getInstance(Exporter::class.java)
    target.appRepo = scope.getInstance(AppRepo::class.java)
    target.assetRepo = scope.getInstance(AssetRepo::class.java)
    target.navManager = scope.getInstance(NavManager::class.java)
    target.analytics = scope.getInstance(Analytics::class.java)
    target.perfMonitor = scope.getInstance(FirebasePerformance::class.java)
  }
}
