/*
 * Toothpick member injector that resolves each of DownloadEmailFragment's five injected
 * dependencies from the given scope and assigns it to the matching lateinit field.
 */
package com.shopify.brand.assetExport.send

import com.google.firebase.perf.FirebasePerformance
import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.model.firebase.FirebaseAuthRepo
import com.shopify.brand.core.model.repo.ShopifyContentServiceRepo
import com.shopify.brand.core.nav.NavManager

import toothpick.MemberInjector
import toothpick.Scope

class `DownloadEmailFragment$$MemberInjector` : MemberInjector<DownloadEmailFragment> {
        /**
         * Must run before the fragment reads any of these fields, since each is lateinit and
         * throws if it is read while still unset.
         */
        override fun inject(downloadEmailFragment: DownloadEmailFragment, scope: Scope) {
            downloadEmailFragment.navManager = scope.getInstance(NavManager::class.java)
            downloadEmailFragment.fireAuthRepo = scope.getInstance(
                FirebaseAuthRepo::class.java
            )
            downloadEmailFragment.service = scope.getInstance(
                ShopifyContentServiceRepo::class.java
            )
            downloadEmailFragment.perfMonitor = scope.getInstance(
                FirebasePerformance::class.java
            )
            downloadEmailFragment.analytics = scope.getInstance(
                Analytics::class.java
            )
        }
    }
