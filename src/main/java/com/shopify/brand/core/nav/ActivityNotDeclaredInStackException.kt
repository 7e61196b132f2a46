/*
 * Thrown when storing progress for an activity that has no declared stack position.
 */
package com.shopify.brand.core.nav

class ActivityNotDeclaredInStackException(errorString: String) : Throwable(errorString)
