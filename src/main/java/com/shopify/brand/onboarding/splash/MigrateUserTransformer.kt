/*
 * Runs each MigrateUser action through MigrateUserFunction, maps the output with MigrateUserMapper
 * and widens it to SplashResult; any error becomes one MigrateUserErrorHandler result, after which
 * the stream completes.
 */
package com.shopify.brand.onboarding.splash

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

class MigrateUserTransformer(private val viewModel: SplashViewModel) : ObservableTransformer<SplashAction.MigrateUser, SplashResult> {
    override fun apply(migrateUserActionObservable: Observable<SplashAction.MigrateUser>): Observable<SplashResult> {
        return migrateUserActionObservable
            .flatMap(MigrateUserFunction(viewModel))
            .map(MigrateUserMapper(viewModel))
            .cast(SplashResult::class.java)
            .onErrorReturn(MigrateUserErrorHandler)
    }
}
