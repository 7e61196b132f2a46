/*
 * Builds an EditPaletteViewModel for Toothpick by taking an AppRepo from the given scope; with
 * both annotation checks false, each createInstance call constructs a new one.
 */
package com.shopify.brand.design.color.palette

import com.shopify.brand.core.repo.AppRepo
import toothpick.Factory
import toothpick.Scope

/**
 * Toothpick factory for [EditPaletteViewModel].
 */
class `EditPaletteViewModel$$Factory` : Factory<EditPaletteViewModel> {
    override fun hasScopeAnnotation() = false
    override fun hasProvidesSingletonInScopeAnnotation() = false

    /**
     * Dependencies are resolved from the very scope passed in, not from any other scope.
     */
    override fun getTargetScope(scope: Scope): Scope = scope

    override fun createInstance(scope: Scope): EditPaletteViewModel {
        return EditPaletteViewModel(
            appRepo = getTargetScope(scope).getInstance(AppRepo::class.java)
        )
    }
}
