/*
 * Migrates the JSON user of each MigrateUser action, stores the migrated user, and emits a
 * MigrationResult.
 */
package com.shopify.brand.onboarding.splash

import com.shopify.brand.onboarding.splash.SplashAction.MigrateUser

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

class MigrateUserProcessor(internal val viewModel: SplashViewModel) : ObservableTransformer<MigrateUser, SplashResult> {
  /**
   * onErrorReturn sits on the outer stream, so the first failure emits one Error result and ends
   * the handling of any later actions.
   */
  override fun apply(migrateUserActionObservable: Observable<MigrateUser>): Observable<SplashResult> =
      migrateUserActionObservable
          .flatMap(MigrateUserRequest(this))
          .map(MigrateUserSuccessMapper(this))
          .cast(SplashResult::class.java)
          .onErrorReturn(MigrateUserErrorMapper)
}
