package com.shopify.brand.core.migrator

import androidx.annotation.VisibleForTesting
import com.shopify.brand.core.migrator.kitV1.KitV0ToV1Migrator
import java.io.IOException
import javax.inject.Inject

class BasicKitMigrationManager @Inject constructor (
    private val resources: MigrationResourceProvider
) : KitMigrationManager {

    override fun migrate(kit: RawKit): MigrationResult {
        return try {
            var current = kit

            // Each pass upgrades one version and re-wraps the JSON, so version is read again; the
            // loop stops once the kit reaches MIN_KIT_VERSION.
            while (current.needsMigration(MIN_KIT_VERSION)) {
                val migrator = migratorForVersion(current.version)!!
                current = RawKit(migrator.migrate(current.json))
            }

            MigrationResult.Success(current.toKit())
        } catch (e: Exception) {
            MigrationResult.Failed(e)
        }
    }

    @VisibleForTesting
    @Throws(IOException::class)
    fun migratorForVersion(version: KitVersion): KitMigrator? {
        return when(version) {
            KitVersion.ZERO -> KitV0ToV1Migrator(resources.fontMapV0ToV1())
            KitVersion.ONE -> null
        }
    }

    companion object {
        // Once the next kit version comes, this should be updated with the next version
        // and a migrator and it's inner ingredients should be created
        private val MIN_KIT_VERSION = KitVersion.ONE
    }
}
