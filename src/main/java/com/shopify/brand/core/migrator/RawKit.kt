/*
 * Wraps unparsed kit JSON, reads its schema version, checks it against a required version and
 * converts it to a Kit with Gson.
 */
package com.shopify.brand.core.migrator

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.shopify.brand.core.migrator.kitV1.InvalidKitException
import com.shopify.brand.core.migrator.kitV1.KitV1Keys
import com.shopify.brand.core.model.Kit

/**
 * This is used for any migration / update that needs to happen in the kit.
 */
class RawKit(val json: JsonObject) {

    val version: KitVersion
        get() {
            val property = json.get(KitV1Keys.VERSION.key)
            val version = KitVersion.values().firstOrNull { property != null && it.value == property.asInt }
            // A missing version key means version zero, while a present value matching no entry
            // throws InvalidKitException; for example, 7 fails and 1 gives ONE.
            return if (property == null) KitVersion.ZERO else version ?: throw InvalidKitException("No version found")
        }
}

fun RawKit.needsMigration(requiredVersion: KitVersion): Boolean = version.value < requiredVersion.value

fun RawKit.toKit(): Kit {
    return Gson().fromJson<Kit>(
        json.toString(),
        object : TypeToken<Kit>() {}.type
    )
}
