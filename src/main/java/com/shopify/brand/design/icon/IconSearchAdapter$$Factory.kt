/*
 * Builds IconSearchAdapter for Toothpick by fetching a LayoutInflater from the given scope, which
 * getTargetScope returns unchanged, and passing it to the constructor.
 */
package com.shopify.brand.design.icon

import android.view.LayoutInflater
import toothpick.Factory
import toothpick.Scope

class `IconSearchAdapter$$Factory` : Factory<IconSearchAdapter> {
	override fun createInstance(scope: Scope): IconSearchAdapter {
		val targetScope = getTargetScope(scope)
		// The scope must provide a LayoutInflater, or this lookup fails.
		val contextInflater = targetScope.getInstance(LayoutInflater::class.java)
		return IconSearchAdapter(contextInflater)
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
