/*
 * Fills the seven @Inject fields of DownloadEmailFragment by looking up each type in the given
 * toothpick scope and assigning the result directly. The factory calls this right after
 * construction. The lookups are independent, so their order carries no meaning and a new field
 * needs only one more lookup here.
 */
package com.shopify.brand.assetExport

import com.google.firebase.perf.FirebasePerformance
import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.firebase.FirebaseAuthRepo
import com.shopify.brand.core.firebase.UserDbRepo
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.core.shopify.ShopifyContentServiceRepo
import toothpick.MemberInjector
import toothpick.Scope

class `DownloadEmailFragment$$MemberInjector` : MemberInjector<DownloadEmailFragment> {
    /**
     * Each lookup resolves by class alone, with no name qualifier, so the scope must bind one
     * instance per type.
     */
    override fun inject(target: DownloadEmailFragment, scope: Scope) {
        target.navManager =
                scope.getInstance(NavManager::class.java)
        target.appRepo =
                scope.getInstance(AppRepo::class.java)
        target.fireAuthRepo =
                scope.getInstance(FirebaseAuthRepo::class.java)
        target.userRepo =
                scope.getInstance(UserDbRepo::class.java)
        target.service =
                scope.getInstance(ShopifyContentServiceRepo::class.java)
        target.perfMonitor =
                scope.getInstance(FirebasePerformance::class.java)
        target.analytics =
                scope.getInstance(Analytics::class.java)
    }
}
