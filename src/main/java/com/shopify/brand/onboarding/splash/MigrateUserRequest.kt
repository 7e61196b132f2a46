/*
 * Runs the view model's user migration on the action's JSON user and wraps the migrated User in a
 * one-item stream.
 */
package com.shopify.brand.onboarding.splash

import com.google.gson.JsonObject
import com.shopify.brand.core.model.User
import com.shopify.brand.onboarding.splash.SplashAction.MigrateUser

import io.reactivex.Observable
import io.reactivex.functions.Function

class MigrateUserRequest internal constructor(private val processor: MigrateUserProcessor) :
    Function<MigrateUser, Observable<User>> {
  override fun apply(migrateUserAction: MigrateUser): Observable<User> {
    val jsonUser: JsonObject = migrateUserAction.jsonUser
    // migrateUser runs eagerly inside apply, before just is built. If it throws, flatMap turns the
    // exception into a stream error.
    return Observable.just(processor.viewModel.migrateUser(jsonUser))
  }
}
