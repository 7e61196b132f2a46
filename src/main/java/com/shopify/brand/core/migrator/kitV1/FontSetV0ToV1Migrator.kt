/*
 * Converts a version-0 font set, which holds font names under header and caption, into a version-1
 * object. Its primary and secondary entries are full font objects, looked up by FontV0ToV1Migrator
 * in the shared font map. Header becomes primary and caption becomes secondary.
 */
package com.shopify.brand.core.migrator.kitV1

import com.google.gson.JsonObject
import com.shopify.brand.core.migrator.Migrator

internal class FontSetV0ToV1Migrator(fontMap: Map<String, JsonObject>) :
    Migrator<JsonObject, JsonObject?> {
    private val fontMigrator = FontV0ToV1Migrator(fontMap)

    override fun migrate(obj: JsonObject): JsonObject? {
        return migrateFontSet(obj)
    }

    private fun migrateFontSet(oldFontSet: JsonObject): JsonObject? {
        try {
            val newFontSet = JsonObject()
            val primaryFontOld = oldFontSet.get(FontSetV0Keys.HEADER.key)
            val secondaryFontOld = oldFontSet.get(FontSetV0Keys.CAPTION.key)

            val primaryFont = fontMigrator.migrate(primaryFontOld)
            val secondaryFont = fontMigrator.migrate(secondaryFontOld)
            // One unknown font name drops the whole set, so the kit gets no fontSet.
            if (primaryFont == null || secondaryFont == null) return null

            newFontSet.add(FontSetV1Keys.PRIMARY.key, primaryFont)
            newFontSet.add(FontSetV1Keys.SECONDARY.key, secondaryFont)
            return newFontSet
        } catch (e: Exception) {
            throw InvalidKitException(e.message ?: "Could not migrate FontSet")
        }
    }
}
