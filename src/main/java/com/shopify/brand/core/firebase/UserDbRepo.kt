package com.shopify.brand.core.firebase

import com.google.gson.JsonObject

import io.reactivex.Single

/**
 * Both lookups concern only the user who is signed in.
 */
interface UserDbRepo {

    /**
     * From the db finds the currently signed in user
     */
    fun currentUser(): Single<JsonObject>

    /**
     * Retrieve the currently signed in user ID...if user is not signed in returns null
     */
    fun currentUserUid(): String?
}
