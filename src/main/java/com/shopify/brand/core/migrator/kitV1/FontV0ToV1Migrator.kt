/*
 * Resolves a version-0 font reference, which is a font name string, to its font object from the
 * supplied map.
 */
package com.shopify.brand.core.migrator.kitV1

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.shopify.brand.core.logging.logDebug
import com.shopify.brand.core.migrator.Migrator

internal class FontV0ToV1Migrator(private val fontMap: Map<String, JsonObject>) :
    Migrator<JsonElement, JsonElement?> {

    override fun migrate(obj: JsonElement): JsonElement? {
        return migrateFont(obj)
    }

    private fun migrateFont(oldFontValue: JsonElement): JsonObject? {
        return try {
            // getValue throws for an absent name; the catch logs it and returns null so callers
            // can skip the font.
            fontMap.getValue(oldFontValue.asString)
        } catch (e: Exception) {
            val tag = FontV0ToV1Migrator::class.java.simpleName
            logDebug(tag, "${oldFontValue.asString} was not found")
            null
        }
    }
}
