/*
 * Stores the migrated user through the app repo, then reports a migration Success that carries
 * that user's kit.
 */
package com.shopify.brand.onboarding.splash

import com.shopify.brand.core.model.User
import com.shopify.brand.core.repo.AppIntent
import com.shopify.brand.onboarding.splash.SplashResult.MigrationResult

import io.reactivex.functions.Function

class MigrateUserSuccessMapper internal constructor(private val processor: MigrateUserProcessor) :
    Function<User, MigrationResult.Success> {
  override fun apply(migratedUser: User): MigrationResult.Success {
    // Stores the migrated user before reporting success.
    processor.viewModel.appRepo.consume(AppIntent.EditUser(migratedUser))
    // If consume throws, no Success is returned, and MigrateUserProcessor's onErrorReturn yields
    // an Error instead.
    return MigrationResult.Success(migratedUser.kit)
  }
}
