/*
 * Loads the current user as a JSON object from the view model's user database repo for each
 * FetchUser action.
 */
package com.shopify.brand.onboarding.splash

import com.google.gson.JsonObject
import com.shopify.brand.onboarding.splash.SplashAction.FetchUser

import io.reactivex.Observable
import io.reactivex.functions.Function

class FetchUserRequest internal constructor(private val processor: FetchUserProcessor) :
    Function<FetchUser, Observable<JsonObject>> {
  override fun apply(fetchUserAction: FetchUser): Observable<JsonObject> {
    // The action is not read, and repo errors flow on to FetchUserProcessor's onErrorReturn.
    return processor.viewModel.userDbRepo.currentUser().toObservable()
  }
}
