/*
 * Marker interface with no members that MVI result types implement.
 */
package com.shopify.brand.core

interface MviResult
