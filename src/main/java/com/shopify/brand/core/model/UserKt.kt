/*
 * Defines the current kit version string and a check for an empty kit.
 */
@file:JvmName("UserKt")

package com.shopify.brand.core.model

import com.shopify.brand.core.migrator.KitVersion

val CURRENT_KIT_VERSION = KitVersion.ONE.value.toString()

/**
 * True only when the kit equals a default-built Kit by data-class equality.
 */
fun User.kitIsEmpty(): Boolean = this.kit == Kit()
