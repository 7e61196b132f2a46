/*
 * Creates an EditIconActivity for Toothpick by calling its no-argument constructor, then passes
 * the new instance to the member injector to fill its injected fields from the scope.
 */
package com.shopify.brand.design.icon.edit

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `EditIconActivity$$Factory` : Factory<EditIconActivity> {

    private var memberInjector: MemberInjector<EditIconActivity>

    init {
        memberInjector = `EditIconActivity$$MemberInjector`()
    }

    override fun createInstance(scope: Scope): EditIconActivity =
        EditIconActivity().also { memberInjector.inject(it, getTargetScope(scope)) }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false

    /**
     * Returns the given scope unchanged, so injection uses the caller's scope.
     */
    override fun getTargetScope(scope: Scope): Scope = scope
}
