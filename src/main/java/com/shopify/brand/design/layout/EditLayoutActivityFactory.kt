/*
 * Toothpick factory that builds EditLayoutActivity instances and fills their injected fields
 * through the member injector, without binding them to any particular scope.
 */
package com.shopify.brand.design.layout

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `EditLayoutActivity$$Factory` : Factory<EditLayoutActivity> {
    private val memberInjector: MemberInjector<EditLayoutActivity> =
        `EditLayoutActivity$$MemberInjector`()

    /**
     * The activity is constructed first, then its fields are injected from the scope, which
     * getTargetScope returns unchanged.
     */
    override fun createInstance(scope: Scope): EditLayoutActivity {
        val targetScope = getTargetScope(scope)
        val activity = EditLayoutActivity()
        memberInjector.inject(activity, targetScope)
        return activity
    }

    /**
     * Both annotation checks return false, so instances are neither restricted to a scope nor
     * provided as singletons.
     */
    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }
}
