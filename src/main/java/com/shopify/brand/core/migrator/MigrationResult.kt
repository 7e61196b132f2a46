/*
 * Migration outcome: the converted Kit, or the error that stopped it.
 */
package com.shopify.brand.core.migrator

import com.shopify.brand.core.model.Kit

sealed class MigrationResult {
    data class Success(val kit: Kit) : MigrationResult()
    data class Failed(val error: Throwable) : MigrationResult()
}
