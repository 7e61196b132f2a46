/*
 * Converts a Color list to a ColorSet and prints a set as text.
 */
@file:JvmName("ColorSetKt")

package com.shopify.brand.core.model

/**
 * Stores each colour's normalised value, so "#abc" is kept as "ABC".
 */
fun List<Color>.asColorSet() = ColorSet(ArrayList(this.map { it.value }))

fun ColorSet.prettyPrint() = this.colors.prettyPrint()
