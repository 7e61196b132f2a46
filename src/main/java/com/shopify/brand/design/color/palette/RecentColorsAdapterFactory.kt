/*
 * A Toothpick factory that builds a new RecentColorsAdapter from a LayoutInflater resolved in the
 * passed scope. It declares no scope or singleton annotation, so the scope given is used as is.
 */
package com.shopify.brand.design.color.palette

import android.view.LayoutInflater
import toothpick.Factory
import toothpick.Scope

class `RecentColorsAdapter$$Factory` : Factory<RecentColorsAdapter> {
  override fun hasScopeAnnotation() = false
  override fun hasProvidesSingletonInScopeAnnotation() = false
  override fun getTargetScope(scope: Scope) = scope
  override fun createInstance(scope: Scope): RecentColorsAdapter {
    val inflater = getTargetScope(scope).getInstance(LayoutInflater::class.java)
    return RecentColorsAdapter(inflater)
  }
}
