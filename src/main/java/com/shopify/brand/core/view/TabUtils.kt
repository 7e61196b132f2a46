/*
 * Adds tabs to a TabLayout, either from a list where each name is both tag and label, or one at a
 * time with separate tag and text and an optional icon.
 */
package com.shopify.brand.core.view

import androidx.annotation.DrawableRes
import com.google.android.material.tabs.TabLayout

fun TabLayout.addTabs(names: List<String>) {
    names.forEach { name ->
        this.newTab().let {
            it.tag = name
            it.text = name
            addTab(it)
        }
    }
}

fun TabLayout.addTab(tag: String, text: String) {
    addTab(initializeNewTab(this, tag, text))
}

fun TabLayout.addTab(tag: String, text: String, @DrawableRes iconResId: Int) {
    addTab(
        initializeNewTab(this, tag, text)
            .apply { setIcon(iconResId) }
    )
}

/**
 * Builds the tab without adding it, so callers can set an icon first.
 */
private fun initializeNewTab(tabLayout: TabLayout, tag: String, text: String): TabLayout.Tab =
    tabLayout.newTab().apply {
        this.tag = tag
        this.text = text
    }
