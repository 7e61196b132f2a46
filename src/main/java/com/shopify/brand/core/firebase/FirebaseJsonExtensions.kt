/*
 * Converts between Gson JSON trees, Firebase snapshots and the User and Kit models, where a user's
 * kit sits under the "kit" member. rawKit reads that member, and migrateUser writes a migrated Kit
 * back into it.
 */
package com.shopify.brand.core.firebase

import com.google.firebase.database.DataSnapshot
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.shopify.brand.core.migrator.RawKit
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.User

private const val KIT_NODE = "kit"

fun JsonObject.toUser(): User {
    val userDao = Gson().fromJson<UserDao>(this, object: TypeToken<UserDao>(){}.type)
    return userDao.toUser()
}

fun JsonObject.rawKit(): RawKit {
    // If the kit node is missing, this throws and the app crashes.
    return RawKit(getAsJsonObject(KIT_NODE))
}

fun JsonObject.migrateUser(migratedKit: Kit) {
    // If a kit member already exists, add replaces it.
    add(KIT_NODE, migratedKit.toJson())
}

fun Kit.toJson(): JsonObject {
    return JsonParser().parse(Gson().toJson(this)).asJsonObject
}

fun DataSnapshot.toJson(): JsonObject {
    // Snapshot values of maps and lists are serialised with Gson and then parsed again; a value
    // that is not an object makes asJsonObject throw.
    return JsonParser().parse(Gson().toJson(this.value)).asJsonObject
}
