/*
 * Loads the font mapping for the version 0 to 1 kit migration from an app asset and parses it with
 * Gson.
 */
package com.shopify.brand.core.migrator

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.shopify.brand.core.util.readAsset
import java.io.IOException
import javax.inject.Inject

class BasicMigrationResourceProvider @Inject constructor(
    private val context: Context
) : MigrationResourceProvider {

    @Throws(IOException::class)
    override fun fontMapV0ToV1(): Map<String, JsonObject> {
        // The anonymous TypeToken keeps the generic map type at runtime, so Gson builds JsonObject
        // values.
        return Gson().fromJson(
            context.readAsset("fontSet_mapping.json"),
            object : TypeToken<Map<String, JsonObject>>() {}.type
        )
    }
}
