/*
 * A JSON-to-JSON migration step that also exposes a version string.
 */
package com.shopify.brand.core.migrator

import com.google.gson.JsonObject

interface KitMigrator : Migrator<JsonObject, JsonObject> {
    val kitVersion: String
}
