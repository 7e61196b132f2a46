/*
 * Converts a V1 logo template JSON object into a new V2 object. The name, layouts and frames are
 * copied under their V2 keys, the first icon becomes the default icon, and the first colour set
 * and font set become defaults after going through the injected migrators. A template without a
 * non-empty name returns null before any other field is read. Any other missing required piece
 * throws InvalidKitException.
 */
package com.shopify.brand.core.migrator.kitV1

import com.google.gson.JsonObject
import com.shopify.brand.core.migrator.Migrator

/**
 * Migrate a serialised V1 logo template to the V2 JSON format.
 * Returns null when the template has no name.
 * Throws [InvalidKitException] when a required field is missing or invalid.
 */
internal class LogoTemplateV1ToV2Migrator(
    private val fontSetMigrator: FontSetV0ToV1Migrator,
    private val colorSetMigrator: ColorSetV0ToV1Migrator
) : Migrator<JsonObject, JsonObject?> {

    override fun migrate(obj: JsonObject): JsonObject? {
        return logoTemplateV1ToV2(obj)
    }

    /**
     * Each V1 key's optional flag decides whether its absence is skipped or throws.
     */
    private val unchangedKeys = listOf(
        LogoTemplateV1Keys.NAME to LogoTemplateV2Keys.NAME,
        LogoTemplateV1Keys.LAYOUTS to LogoTemplateV2Keys.LAYOUTS,
        LogoTemplateV1Keys.FRAMES to LogoTemplateV2Keys.FRAMES
    )

    /**
     * Each V1 key here names an array whose first element becomes a single V2 field.
     */
    private val arrayToFieldKeys = listOf(
        LogoTemplateV1Keys.ICONS to LogoTemplateV2Keys.DEFAULT_ICON
    )

    private fun logoTemplateV1ToV2(templateV1Json: JsonObject): JsonObject? {
        val result = JsonObject()
        if (!isValid(templateV1Json)) {
            return null
        }
        unchangedKeys.forEach { (originalKey, newKey) ->
            val element = templateV1Json.get(originalKey.key)
            if (element != null) {
                result.add(newKey.key, element)
            } else if (!originalKey.optional) {
                throw InvalidKitException("Missing ${originalKey.key}")
            }
        }
        arrayToFieldKeys.forEach { (originalKey, newKey) ->
            val value = templateV1Json.getAsJsonArray(originalKey.key)?.firstOrNull()?.asJsonObject
            if (value != null) {
                result.add(newKey.key, value)
            } else if (!originalKey.optional) {
                throw InvalidKitException("Missing ${originalKey.key}")
            }
        }

        // Colour sets have no optional check and are always required. They are checked before font
        // sets, so a template missing both reports colour sets.
        val colorSetJson = templateV1Json.getAsJsonArray(LogoTemplateV1Keys.COLORSETS.key)
            ?.firstOrNull()?.asJsonObject
            ?: throw InvalidKitException("Missing ${LogoTemplateV1Keys.COLORSETS.key}")
        result.add(
            LogoTemplateV2Keys.DEFAULT_COLORSET.key,
            colorSetMigrator.migrate(colorSetJson)
                ?: throw InvalidKitException("Template must have a valid colorSet")
        )
        val fontSetJson = templateV1Json.getAsJsonArray(LogoTemplateV1Keys.FONTSETS.key)
            ?.firstOrNull()?.asJsonObject
            ?: throw InvalidKitException("Missing ${LogoTemplateV1Keys.FONTSETS.key}")
        result.add(
            LogoTemplateV2Keys.DEFAULT_FONTSET.key,
            fontSetMigrator.migrate(fontSetJson)
                ?: throw InvalidKitException("Template must have a valid fontSet")
        )

        return result
    }

    private fun isValid(templateV1Json: JsonObject): Boolean {
        // A missing name and an empty name both make the template invalid.
        templateV1Json.get(LogoTemplateV1Keys.NAME.key)?.asString?.let {
            return it.isNotEmpty()
        }
        return false
    }
}
