/*
 * Lets Toothpick create WebViewSvgRenderer instances: it looks up the parent scope tied to
 * ActivitySingleton and passes that scope's Activity and AppRepo to the constructor.
 */
package com.shopify.brand.core.domain.svg

import android.app.Activity

import com.shopify.brand.core.di.ActivitySingleton
import com.shopify.brand.core.model.repo.AppRepo

import toothpick.Factory
import toothpick.Scope

class `WebViewSvgRenderer$$Factory` : Factory<WebViewSvgRenderer> {

    override fun getTargetScope(scope: Scope): Scope {
        return scope.getParentScope(ActivitySingleton::class.java)
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun hasScopeAnnotation(): Boolean {
        return true
    }

    override fun createInstance(scope: Scope): WebViewSvgRenderer {
        // Both dependencies come from the ActivitySingleton scope, not from the scope that asked,
        // so the renderer gets that scope's Activity.
        val targetScope = getTargetScope(scope)
        val activity = targetScope.getInstance(Activity::class.java)
        val appRepo = targetScope.getInstance(AppRepo::class.java)
        return WebViewSvgRenderer(activity, appRepo)
    }
}
