/*
 * Adds a SharedPreferences.edit helper that runs all changes on one Editor, then saves them.
 */
package com.shopify.brand.core.nav

import android.annotation.SuppressLint
import android.content.SharedPreferences

@SuppressLint("ApplySharedPref")
inline fun SharedPreferences.edit(
  commit: Boolean = false,
  action: SharedPreferences.Editor.() -> Unit
) {
  val editor = edit()
  action(editor)
  // commit() writes synchronously and blocks; apply() writes in the background.
  if (commit) editor.commit() else editor.apply()
}
