package com.shopify.brand.core.migrator

import com.google.gson.JsonObject
import java.io.IOException

/**
 * Fetches the files that migrations need
 */
interface MigrationResourceProvider {
    /**
     * Loads the map used by the V0 to V1 migration, and may throw IOException.
     */
    @Throws(IOException::class) fun fontMapV0ToV1(): Map<String, JsonObject>
}
