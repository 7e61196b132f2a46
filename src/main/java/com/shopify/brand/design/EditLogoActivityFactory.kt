/*
 * Toothpick factory that constructs an EditLogoActivity directly and injects its fields with the
 * matching member injector, using the given scope unchanged as the target.
 */
package com.shopify.brand.design

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `EditLogoActivity$$Factory` : Factory<EditLogoActivity> {
    
    private val memberInjector: MemberInjector<EditLogoActivity> = `EditLogoActivity$$MemberInjector`()
    override fun getTargetScope(scope: Scope) = scope

    /**
     * There are no scope annotations, so instances are not tied to a particular scope.
     */
    override fun hasScopeAnnotation() = false

    override fun hasProvidesSingletonInScopeAnnotation() = false

    override fun createInstance(scope: Scope): EditLogoActivity {
        val targetScope = getTargetScope(scope)
        val activity = EditLogoActivity()

        memberInjector.inject(activity, targetScope)
        
        return activity
    }
}
