/*
 * Flat-maps each migration error result through MigrationErrorFunction, so a failed migration
 * yields a Navigate state with its intent rather than an error state.
 */
package com.shopify.brand.onboarding.splash

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

object MigrationErrorTransformer : ObservableTransformer<SplashResult.MigrationResult.Error, SplashViewState.Navigate> {
    override fun apply(migrationErrorObservable: Observable<SplashResult.MigrationResult.Error>): Observable<SplashViewState.Navigate> {
        return migrationErrorObservable.flatMap(MigrationErrorFunction)
    }
}
