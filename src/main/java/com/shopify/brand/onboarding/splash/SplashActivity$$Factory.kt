/*
 * Creates SplashActivity instances for Toothpick. createInstance builds the activity and then
 * fills its injected fields through the member injector, using the given scope as the target
 * scope.
 */
package com.shopify.brand.onboarding.splash

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `SplashActivity$$Factory` : Factory<SplashActivity> {
    private val memberInjector: MemberInjector<SplashActivity> = `SplashActivity$$MemberInjector`()
    override fun createInstance(scope: Scope): SplashActivity {
        val targetScope = getTargetScope(scope)
        // Injection runs before the instance is returned, so callers get an activity whose
        // navManager is already set.
        return SplashActivity().apply { memberInjector.inject(this, targetScope) }
    }
    override fun hasScopeAnnotation() = false
    override fun hasProvidesSingletonInScopeAnnotation() = false
    override fun getTargetScope(scope: Scope) = scope
}
