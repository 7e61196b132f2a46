/*
 * Tells Toothpick how to build Monorail. It reports no scope annotation and builds each instance
 * from the OkHttpClient found in whatever scope asks for it.
 */
package com.shopify.brand.core.analytics

import okhttp3.OkHttpClient
import toothpick.Factory
import toothpick.Scope

class `Monorail$$Factory` : Factory<Monorail> {
  override fun hasScopeAnnotation(): Boolean = false

  override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

  override fun createInstance(scope: Scope): Monorail {
    return Monorail(getTargetScope(scope).getInstance(OkHttpClient::class.java))
  }

  override fun getTargetScope(scope: Scope): Scope = scope
}
