/*
 * Models the stages of user authentication as a closed hierarchy, so a when over it can be
 * exhaustive. Only the anonymous authenticated state carries a callback that starts registration
 * with an email.
 */
package com.shopify.brand.core.firebase

import com.google.firebase.auth.UserInfo

sealed class AuthState {
    object Initializing : AuthState()
    class Failed(val message: String) : AuthState()
    class AnonymousAccountCreated(val userInfo: UserInfo) : AuthState()

    sealed class Authenticated(val userInfo: UserInfo) : AuthState() {
        class Anonymous(userInfo: UserInfo, private val registerFun: (String) -> Unit) :
            Authenticated(userInfo) {
            fun register(email: String) {
                registerFun(email)
            }
        }

        class Registering(val userInfo: UserInfo) : AuthState()

        class Registered(val userInfo: UserInfo) : AuthState()
    }
}
