/*
 * Creates IconSearchActivity for Toothpick by calling its no-argument constructor and then
 * injecting its fields from the given scope.
 */
package com.shopify.brand.design.icon

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `IconSearchActivity$$Factory` : Factory<IconSearchActivity> {
	private var memberInjector: MemberInjector<IconSearchActivity> = `IconSearchActivity$$MemberInjector`()

	override fun createInstance(scope: Scope): IconSearchActivity {
		val targetScope = getTargetScope(scope)
		return IconSearchActivity().apply {
			// Injection runs before the instance is returned, so callers of createInstance get the
			// lateinit fields already set.
			memberInjector.inject(this, targetScope)
		}
	}

	override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
		return false
	}

	override fun hasScopeAnnotation(): Boolean {
		return false
	}

	override fun getTargetScope(scope: Scope): Scope {
		return scope
	}
}
