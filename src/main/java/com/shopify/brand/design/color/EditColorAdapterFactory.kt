/*
 * Builds an EditColorAdapter by looking up its LayoutInflater and RasterizerRepo in the scope it
 * is given. getTargetScope returns that same scope unchanged. The factory reports no scope
 * annotation and no singleton annotation.
 */
package com.shopify.brand.design.color

import android.view.LayoutInflater
import com.shopify.brand.core.rasterizer.RasterizerRepo
import toothpick.Factory
import toothpick.Scope

class `EditColorAdapter$$Factory` : Factory<EditColorAdapter> {
  override fun createInstance(scope: Scope): EditColorAdapter =
      getTargetScope(scope).run {
        val inflater = getInstance(LayoutInflater::class.java)
        val rasterizerRepo = getInstance(RasterizerRepo::class.java)
        EditColorAdapter(
            inflater = inflater,
            rasterizerRepo = rasterizerRepo)
      }

  override fun getTargetScope(scope: Scope): Scope = scope

  override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

  override fun hasScopeAnnotation(): Boolean = false
}
