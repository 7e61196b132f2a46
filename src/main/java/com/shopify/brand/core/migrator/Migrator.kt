package com.shopify.brand.core.migrator

/**
 * It defines the interface of a migrator, the migrator itself can have many ingredients
 * that it needs to migrate successfully.
 *
 * T : what it accept
 * S : what it resulted to
 */
interface Migrator<T,S> {
    /**
     * Implementations may throw. BasicKitMigrationManager reports such errors as Failed.
     */
    fun migrate(obj: T): S
}
