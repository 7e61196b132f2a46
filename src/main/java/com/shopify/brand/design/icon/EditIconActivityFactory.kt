/*
 * Toothpick factory that builds an EditIconActivity with its no-argument constructor and then
 * fills its @Inject fields through the member injector.
 */
package com.shopify.brand.design.icon

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `EditIconActivity$$Factory` : Factory<EditIconActivity> {
    private val memberInjector: MemberInjector<EditIconActivity> = `EditIconActivity$$MemberInjector`()

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    /**
     * Returns the caller's scope unchanged, because the activity declares no scope annotation.
     */
    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun createInstance(scope: Scope): EditIconActivity {
        val targetScope = getTargetScope(scope)
        val activity = EditIconActivity()
        memberInjector.inject(activity, targetScope)
        return activity
    }

}
