/*
 * Turns a version-0 color set object into a version-1 array of hex strings, ordered primary,
 * secondary, then accent when present. Primary and secondary are required: a missing one raises
 * InvalidKitException, while an empty one makes the result null.
 */
package com.shopify.brand.core.migrator.kitV1

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.shopify.brand.core.migrator.Migrator

internal class ColorSetV0ToV1Migrator : Migrator<JsonObject, JsonArray?> {
    override fun migrate(obj: JsonObject): JsonArray? {
        return migrateColorSet(obj)
    }

    private fun migrateColorSet(oldColorSet: JsonObject): JsonArray? {
        return try {
            val newColorSet = JsonArray()
            val primaryHex = oldColorSet.get(ColorSetV0Keys.PRIMARY.key)?.asString
                ?: throw InvalidKitException("No primary key found")
            val secondaryHex = oldColorSet.get(ColorSetV0Keys.SECONDARY.key)?.asString
                ?: throw InvalidKitException("No secondary key found")
            val accentHex = oldColorSet.get(ColorSetV0Keys.ACCENT.key)?.asString

            // An empty required color drops the whole set instead of failing, so the kit gets no
            // colorSet.
            if (primaryHex.isEmpty() || secondaryHex.isEmpty()) return null
            newColorSet.add(primaryHex)
            newColorSet.add(secondaryHex)
            if (!accentHex.isNullOrEmpty()) newColorSet.add(accentHex)
            newColorSet
        } catch (e: Exception) {
            throw InvalidKitException(e.message ?: "Could not migrate ColorSet")
        }
    }
}
