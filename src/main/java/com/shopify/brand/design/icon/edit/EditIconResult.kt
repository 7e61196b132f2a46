/*
 * Models the outcomes of handling icon-editing actions. Icon-list and icon-selection work each
 * split into Loading, Success and Failure subtypes, and a sealed `when` can match every case.
 */
package com.shopify.brand.design.icon.edit

import com.shopify.brand.core.model.Icon
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.nav.NavIntent

sealed class EditIconResult {
    data class InitialResult(val kit: Kit, val searchTerm: String) : EditIconResult()

    sealed class IconsListResult : EditIconResult() {
        data class Success(val iconsListViewState: IconListViewState) : IconsListResult()
        data class Failure(val error: Throwable) : IconsListResult()
        /**
         * Loading is a singleton object, so every loading result is the same instance and compares
         * equal to the others.
         */
        object Loading : IconsListResult()
    }

    sealed class IconSelectedResult: EditIconResult() {
        data class Success(val icon: Icon) : IconSelectedResult()
        object Loading : IconSelectedResult()
        data class Failure(val error: Throwable) : IconSelectedResult()
    }

    data class NavResult(val navIntent: NavIntent) : EditIconResult()
}
