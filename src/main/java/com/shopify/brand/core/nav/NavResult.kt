/*
 * Sealed set of navigation results, whose single case carries an email string.
 */
package com.shopify.brand.core.nav

sealed class NavResult {

  data class NavDownloadEmail(val email: String) : NavResult()

}
