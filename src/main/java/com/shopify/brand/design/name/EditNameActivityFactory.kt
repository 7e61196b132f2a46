/*
 * Builds EditNameActivity instances for Toothpick. createInstance calls the no-argument
 * constructor, then has the member injector fill the activity's fields from the scope it was
 * passed.
 */
package com.shopify.brand.design.name

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

// Toothpick resolves this class by its name
class `EditNameActivity$$Factory`: Factory<EditNameActivity> {

    private val memberInjector: MemberInjector<EditNameActivity> = `EditNameActivity$$MemberInjector`()

    /**
     * With no scope annotation, getTargetScope returns the caller's scope unchanged, and each call
     * to createInstance makes a new activity.
     */
    override fun hasScopeAnnotation() = false
    override fun hasProvidesSingletonInScopeAnnotation() = false
    override fun getTargetScope(scope: Scope) = scope

    override fun createInstance(scope: Scope): EditNameActivity {
        val targetScope = getTargetScope(scope)
        val activity = EditNameActivity()
        memberInjector.inject(activity, targetScope)
        return activity
    }
}
