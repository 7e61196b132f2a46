/*
 * Raised when a kit or one of its parts cannot be migrated; extends RuntimeException.
 */
package com.shopify.brand.core.migrator.kitV1

class InvalidKitException(message: String) : RuntimeException(message)
