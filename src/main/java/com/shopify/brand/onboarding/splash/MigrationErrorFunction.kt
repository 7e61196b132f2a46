/*
 * On a migration error the splash still navigates: this emits one Navigate view state carrying the
 * nav intent held by the error result.
 */
package com.shopify.brand.onboarding.splash

import io.reactivex.Observable
import io.reactivex.functions.Function

object MigrationErrorFunction : Function<SplashResult.MigrationResult.Error, Observable<SplashViewState.Navigate>> {
    override fun apply(migrationErrorItem: SplashResult.MigrationResult.Error): Observable<SplashViewState.Navigate> {
        return Observable.just(SplashViewState.Navigate(migrationErrorItem.navIntent))
    }
}
