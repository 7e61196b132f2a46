/*
 * Defines the actions the splash screen can run: fetching or migrating a user, checking for app
 * and template updates, and checking Google Play availability.
 */
package com.shopify.brand.onboarding.splash

import com.google.gson.JsonObject
import com.shopify.brand.core.MviAction
import com.shopify.brand.core.model.Kit

sealed class SplashAction : MviAction {
    object FetchUser : SplashAction()
    object CheckForAppUpdate : SplashAction()
    object CheckForGooglePlay : SplashAction()
    data class MigrateUser(val jsonUser: JsonObject) : SplashAction()
    data class CheckForTemplateUpdate(val kit: Kit) : SplashAction()
}
