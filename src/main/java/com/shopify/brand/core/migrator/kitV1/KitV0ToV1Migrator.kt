/*
 * Builds a version-1 kit JSON from a version-0 one, writing the version first and then copying
 * header, caption and layout unchanged. Frame and icon are copied only when their svg is
 * non-empty. FontSet, colorSet and template pass through their own migrators and are left out when
 * those return null. A missing header, or any InvalidKitException from a sub-migrator, aborts the
 * whole migration.
 */
package com.shopify.brand.core.migrator.kitV1

import com.google.gson.JsonObject
import com.shopify.brand.core.migrator.KitMigrator
import com.shopify.brand.core.migrator.KitVersion

/**
 * The default template migrator reuses the same font-set and color-set migrator instances declared
 * before it.
 */
internal class KitV0ToV1Migrator(
    private val fontMap: Map<String, JsonObject>,
    private val fontSetMigrator: FontSetV0ToV1Migrator = FontSetV0ToV1Migrator(fontMap),
    private val colorSetMigrator: ColorSetV0ToV1Migrator = ColorSetV0ToV1Migrator(),
    private val logoTemplateMigrator: LogoTemplateV1ToV2Migrator = LogoTemplateV1ToV2Migrator(
        fontSetMigrator, colorSetMigrator
    )
) : KitMigrator {
    private val unchangedKeys =
        listOf(KitV0Keys.HEADER to KitV1Keys.HEADER,
            KitV0Keys.CAPTION to KitV1Keys.CAPTION,
            KitV0Keys.LAYOUT to KitV1Keys.LAYOUT)

    override val kitVersion: String
        get() = KitVersion.ONE.value.toString()

    override fun migrate(obj: JsonObject): JsonObject {
        return kitV0ToV1(obj)
    }

    private fun kitV0ToV1(kitV0Json: JsonObject): JsonObject {
        val kitV1Json = JsonObject()
        kitV1Json.addProperty(KitV1Keys.VERSION.key, kitVersion)
        for ((oldKey, newKey) in unchangedKeys) {
            val prop = kitV0Json.get(oldKey.key)
            if (prop == null) {
                // Only header is non-optional here, so a kit without header fails; an absent
                // caption or layout is just skipped.
                if (!oldKey.optional) throw InvalidKitException("Missing ${oldKey.key}")
                continue
            }
            kitV1Json.add(newKey.key, prop)
        }
        kitV0Json.getAsJsonObject(KitV0Keys.FRAME.key)?.let {
            if (it.hasValidSvg()) {
                kitV1Json.add(KitV1Keys.FRAME.key, it)
            }
        }
        kitV0Json.getAsJsonObject(KitV0Keys.ICON.key)?.let {
            if (it.hasValidSvg()) {
                kitV1Json.add(KitV1Keys.ICON.key, it)
            }
        }
        // getAsJsonObject returns null for an absent key, so each missing section is silently
        // omitted.
        kitV0Json.getAsJsonObject(KitV0Keys.FONTSET.key)?.let {
            fontSetMigrator.migrate(it)?.let { fontSet ->
                kitV1Json.add(KitV1Keys.FONTSET.key, fontSet)
            }
        }
        kitV0Json.getAsJsonObject(KitV0Keys.COLORSET.key)?.let {
            colorSetMigrator.migrate(it)?.let { colorSet ->
                kitV1Json.add(KitV1Keys.COLORSET.key, colorSet)
            }
        }
        kitV0Json.getAsJsonObject(KitV0Keys.TEMPLATE.key)?.let {
            logoTemplateMigrator.migrate(it)?.let { template ->
                kitV1Json.add(KitV1Keys.TEMPLATE.key, template)
            }
        }
        return kitV1Json
    }
}

/**
 * A frame or icon counts as valid when its svg member is a non-empty string.
 */
internal fun JsonObject.hasValidSvg(): Boolean {
    return !this.get("svg").asString.isNullOrEmpty()
}
