/*
 * Builds OnboardingActivity instances for Toothpick: createInstance calls the no-argument
 * constructor, then the member injector fills its fields from the scope passed in, which
 * getTargetScope returns unchanged.
 */
package com.shopify.brand.onboarding

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `OnboardingActivity$$Factory` : Factory<OnboardingActivity> {

    private val memberInjector: MemberInjector<OnboardingActivity> = `OnboardingActivity$$MemberInjector`()

    override fun createInstance(scope: Scope): OnboardingActivity {
        val targetScope = getTargetScope(scope)

        val instance: OnboardingActivity = OnboardingActivity()
        memberInjector.inject(instance, targetScope)

        return instance
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    /**
     * Both flags return false, so the activity reports neither a scope annotation nor a
     * singleton-in-scope annotation.
     */
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }
}
