/*
 * Builds EditFrameActivity for Toothpick. createInstance calls the no-argument constructor and
 * then has the member injector fill its fields from the scope, which getTargetScope passes back
 * unchanged. Both annotation checks return false.
 */
package com.shopify.brand.design.frame

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

// Toothpick finds this factory by its class name.
class `EditFrameActivity$$Factory` : Factory<EditFrameActivity> {
    private val memberInjector: MemberInjector<EditFrameActivity> = `EditFrameActivity$$MemberInjector`()

    override fun createInstance(scope: Scope?): EditFrameActivity {
        val targetScope = getTargetScope(scope)
        val activity = EditFrameActivity()
        memberInjector.inject(activity, targetScope)
        return activity
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun getTargetScope(scope: Scope?): Scope? {
        return scope
    }
}
