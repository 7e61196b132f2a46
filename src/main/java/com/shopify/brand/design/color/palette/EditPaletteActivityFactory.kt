/*
 * Builds EditPaletteActivity instances for Toothpick with the no-argument constructor, then fills
 * their injected fields through the member injector. Because the class declares no scope
 * annotation, injection uses whatever scope is passed in.
 */
package com.shopify.brand.design.color.palette

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `EditPaletteActivity$$Factory` : Factory<EditPaletteActivity> {

    private val memberInjector: MemberInjector<EditPaletteActivity> = `EditPaletteActivity$$MemberInjector`()

    override fun hasScopeAnnotation() = false
    override fun hasProvidesSingletonInScopeAnnotation() = false

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    /**
     * Construction comes first, and field injection follows in the resolved scope.
     */
    override fun createInstance(scope: Scope): EditPaletteActivity {
        val targetScope = getTargetScope(scope)
        val instance = EditPaletteActivity()
        memberInjector.inject(instance, targetScope)
        return instance
    }
}
