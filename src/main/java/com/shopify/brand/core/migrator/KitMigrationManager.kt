/*
 * Contract for upgrading a raw kit into a MigrationResult.
 */
package com.shopify.brand.core.migrator

interface KitMigrationManager {
    fun migrate(kit: RawKit): MigrationResult
}
