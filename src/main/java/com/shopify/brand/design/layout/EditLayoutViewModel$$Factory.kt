/*
 * Toothpick factory that builds an EditLayoutViewModel in whatever scope it receives, passing it
 * the AppRepo resolved from that scope, with no scope or singleton binding.
 */
package com.shopify.brand.design.layout

import com.shopify.brand.core.repo.AppRepo
import toothpick.Factory
import toothpick.Scope

class `EditLayoutViewModel$$Factory` : Factory<EditLayoutViewModel> {

    override fun getTargetScope(scope: Scope): Scope = scope


    override fun hasScopeAnnotation() = false
    override fun hasProvidesSingletonInScopeAnnotation() = false

    override fun createInstance(scope: Scope): EditLayoutViewModel =
        EditLayoutViewModel(getTargetScope(scope).getInstance(AppRepo::class.java))
}
