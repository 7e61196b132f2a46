/*
 * Builds LocalEditIconAdapter for Toothpick. createInstance resolves the five constructor
 * dependencies from the scope that getTargetScope returns, which is the calling scope itself. No
 * scope or singleton annotation is reported, so each call builds a new adapter.
 */
package com.shopify.brand.design.localIcon

import android.content.res.Resources
import android.view.LayoutInflater

import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.rasterizer.RasterizerRepo
import com.shopify.brand.core.repo.AppIntentConsumer

import toothpick.Factory
import toothpick.Scope

class `LocalEditIconAdapter$$Factory` : Factory<LocalEditIconAdapter> {
  override fun hasProvidesSingletonInScopeAnnotation() = false

  override fun createInstance(scope: Scope) =
    with(getTargetScope(scope)) {
      // The arguments are resolved in the order the adapter's constructor declares them.
      LocalEditIconAdapter(
        getInstance(LayoutInflater::class.java),
        getInstance(AppIntentConsumer::class.java),
        getInstance(Analytics::class.java),
        getInstance(RasterizerRepo::class.java),
        getInstance(Resources::class.java)
      )
    }

  override fun hasScopeAnnotation() = false

  override fun getTargetScope(scope: Scope) = scope
}
