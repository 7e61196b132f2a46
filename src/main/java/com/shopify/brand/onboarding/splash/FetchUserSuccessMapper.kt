/*
 * Wraps the loaded JSON user, unchanged, in FetchUserResult.Success after FetchUserRequest.
 */
package com.shopify.brand.onboarding.splash

import com.google.gson.JsonObject
import com.shopify.brand.onboarding.splash.SplashResult.FetchUserResult

import io.reactivex.functions.Function

object FetchUserSuccessMapper : Function<JsonObject, FetchUserResult.Success> {
  override fun apply(jsonUser: JsonObject) = FetchUserResult.Success(jsonUser)
}
