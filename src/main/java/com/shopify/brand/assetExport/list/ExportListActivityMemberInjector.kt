/*
 * Fills the seven @Inject fields of ExportListActivity by looking up each type in the given scope.
 * This must run before onCreate, which reads perfMonitor, navManager and appProgressRepo, because
 * reading an unset lateinit field throws. The assignment order does not matter, since no field
 * depends on another.
 */
package com.shopify.brand.assetExport.list

import com.google.firebase.perf.FirebasePerformance
import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.model.firebase.AssetRepo
import com.shopify.brand.core.model.progress.AppProgressRepo
import com.shopify.brand.core.model.repo.AppRepo
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.util.Exporter

import toothpick.MemberInjector
import toothpick.Scope

class `ExportListActivity$$MemberInjector` : MemberInjector<ExportListActivity> {

    override fun inject(target: ExportListActivity, scope: Scope) {
        target.assetRepo = scope.getInstance(AssetRepo::class.java)
        target.appRepo = scope.getInstance(AppRepo::class.java)
        target.exporter = scope.getInstance(Exporter::class.java)
        target.navManager = scope.getInstance(NavManager::class.java)
        target.analytics = scope.getInstance(Analytics::class.java)
        target.perfMonitor = scope.getInstance(FirebasePerformance::class.java)
        target.appProgressRepo = scope.getInstance(AppProgressRepo::class.java)
    }
}
