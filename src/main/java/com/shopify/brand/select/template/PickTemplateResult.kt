/*
 * Defines the results the template-picking MVI flow can emit: browsing all, going back, and nested
 * result sets for loading kits and for saving a kit.
 */
package com.shopify.brand.select.template

import com.shopify.brand.core.MviResult
import com.shopify.brand.core.model.Kit

sealed class PickTemplateResult : MviResult {
    object BrowseAllPickTemplateResult : PickTemplateResult()
    object BackResult : PickTemplateResult()

    /**
     * A load is reported as InFlight while pending, then as Success carrying the kits or as an
     * Error that carries no detail.
     */
    sealed class LoadPickTemplateResult : PickTemplateResult() {
        data class Success(val kits: List<Kit>) : LoadPickTemplateResult()
        object Error : LoadPickTemplateResult()
        object InFlight : LoadPickTemplateResult()
    }

    sealed class SaveKitResult : PickTemplateResult() {
        object Success : SaveKitResult()
        object Error : SaveKitResult()
    }

}
