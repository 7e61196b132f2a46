/*
 * Creates PickTemplateViewModel for the toothpick injector by pulling its two dependencies from
 * the scope it is given.
 */
package com.shopify.brand.select.template.pickTemplate

import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.select.template.PickTemplateActionProcessor
import toothpick.Factory
import toothpick.Scope

class `PickTemplateViewModel$$Factory` : Factory<PickTemplateViewModel> {

    override fun getTargetScope(scope: Scope?): Scope? {
        // The scope passed in is returned unchanged.
        return scope
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun createInstance(scope: Scope?): PickTemplateViewModel {
        // A null scope fails here with a NullPointerException, because getTargetScope passes the
        // null straight through.
        val targetScope = getTargetScope(scope)!!
        val sharedActionProcessor = targetScope.getInstance(PickTemplateActionProcessor::class.java)
        val appRepo = targetScope.getInstance(AppRepo::class.java)
        return PickTemplateViewModel(sharedActionProcessor, appRepo)
    }

    /**
     * Together with hasScopeAnnotation, this reports no scope or singleton annotation.
     */
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }
}
