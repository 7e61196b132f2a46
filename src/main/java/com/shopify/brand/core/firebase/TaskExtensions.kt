/*
 * Treats a Play services Task as useful only if it succeeded and its result is non-null.
 */
package com.shopify.brand.core.firebase

import com.google.android.gms.tasks.Task

fun <T> Task<T>.isSuccessfulWithResult(): Boolean = isSuccessful && result != null
