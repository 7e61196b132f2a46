/*
 * Delegate that runs the initializer on first read, passing the owner and the property, then
 * returns the cached result.
 */
package com.shopify.brand.core.util

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Lazily initialized property, but with an added initializer argument.
 */
internal class Lazy<T, V>(private val initializer: (T, KProperty<*>) -> V) : ReadOnlyProperty<T, V> {

    private var value: Any? = EMPTY

    override operator fun getValue(thisRef: T, property: KProperty<*>): V {
        if (value == EMPTY) {
            value = initializer(thisRef, property)
        }
        @Suppress("UNCHECKED_CAST")
        return value as V
    }

    /**
     * A private sentinel marks the unset state, so a null result is still cached.
     */
    private object EMPTY
}
