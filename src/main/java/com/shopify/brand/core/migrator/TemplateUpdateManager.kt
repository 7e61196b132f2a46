package com.shopify.brand.core.migrator

import com.shopify.brand.core.model.Kit

/**
 * Any migration/update to the kit's template/layout section lives here
 */
interface TemplateUpdateManager {
    /**
     * Decides from the kit's layout whether its template must be updated.
     */
    fun isTemplateUpdateRequired(kit: Kit): TemplateUpdateResult
}
