/*
 * Creates SplashActivity instances for the Toothpick dependency injector. Each instance is built
 * with its no-argument constructor, and its @Inject fields are then filled by the matching member
 * injector.
 */
package com.shopify.brand.onboarding

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

// Toothpick locates this factory by its class name
@Suppress("unused")
class `SplashActivity$$Factory` : Factory<SplashActivity> {
    private val memberInjector: MemberInjector<SplashActivity> = `SplashActivity$$MemberInjector`()

    /**
     * Uses the caller's scope as-is, because this factory declares no scope annotation of its own.
     */
    override fun getTargetScope(scope: Scope) = scope
    override fun hasScopeAnnotation() = false
    override fun hasProvidesSingletonInScopeAnnotation() = false
    /**
     * Construction comes first and injection second, so the lateinit fields are set before
     * createInstance returns the activity.
     */
    override fun createInstance(scope: Scope) = SplashActivity().apply {
        memberInjector.inject(this, getTargetScope(scope))
    }
}
