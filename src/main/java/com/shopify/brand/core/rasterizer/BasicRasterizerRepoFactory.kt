/*
 * Toothpick factory that builds BasicRasterizerRepo from an ActivityManager and an Application
 * resolved in the root scope. It reports a scope annotation, which matches @Singleton on the
 * class.
 */
package com.shopify.brand.core.rasterizer

import android.app.ActivityManager
import android.app.Application

import toothpick.Factory
import toothpick.Scope

class `BasicRasterizerRepo$$Factory` : Factory<BasicRasterizerRepo> {
  override fun createInstance(scope: Scope): BasicRasterizerRepo {
    val targetScope = getTargetScope(scope)
    val activityManager = targetScope.getInstance(ActivityManager::class.java)
    val application = targetScope.getInstance(Application::class.java)
    return BasicRasterizerRepo(activityManager, application)
  }

  override fun getTargetScope(scope: Scope): Scope {
    // Resolves dependencies from the root scope, whatever scope made the request.
    return scope.rootScope
  }

  override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
    return false
  }

  override fun hasScopeAnnotation(): Boolean {
    return true
  }
}
