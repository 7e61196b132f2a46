/*
 * Models the stages of signing in, from initialization or failure through anonymous use to
 * registration, as a sealed hierarchy that callers can match with when.
 */
package com.shopify.brand.core.model.firebase

import com.google.firebase.auth.UserInfo

sealed class AuthState {
    object Initializing : AuthState()
    class Failed(val message: String) : AuthState()
    class AnonymousAccountCreated(val userInfo: UserInfo) : AuthState()
    sealed class Authenticated (val userInfo: UserInfo) : AuthState() {
        /**
         * register forwards the email to the function supplied at construction.
         */
        class Anonymous(userInfo: UserInfo, private val registerFun: (String) -> Unit) : Authenticated(userInfo) {
            fun register(email: String) { registerFun.invoke(email) }
        }
        /**
         * It is nested under Authenticated but extends AuthState directly, so an is Authenticated
         * check does not match it, nor Registered.
         */
        class Registering(val userInfo: UserInfo) : AuthState()
        class Registered(val userInfo: UserInfo) : AuthState()
    }
}
