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
    override fun inject(fragmentDownloadEmailFragment: DownloadEmailFragment, scope: Scope) {
        fragmentDownloadEmailFragment.navManager =
                scope.getInstance(NavManager::class.java)
        fragmentDownloadEmailFragment.appRepo =
                scope.getInstance(AppRepo::class.java)
        fragmentDownloadEmailFragment.fireAuthRepo =
                scope.getInstance(FirebaseAuthRepo::class.java)
        fragmentDownloadEmailFragment.userRepo =
                scope.getInstance(UserDbRepo::class.java)
        fragmentDownloadEmailFragment.service =
                scope.getInstance(ShopifyContentServiceRepo::class.java)
        fragmentDownloadEmailFragment.perfMonitor =
                scope.getInstance(FirebasePerformance::class.java)
        fragmentDownloadEmailFragment.analytics =
                scope.getInstance(Analytics::class.java)
    }
}
