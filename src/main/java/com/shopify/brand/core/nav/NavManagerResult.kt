package com.shopify.brand.core.nav

import io.reactivex.Observable

/**
 * Results arrive as one Observable handed in, not returned from a call.
 */
interface NavManagerResult {

  // Receives the stream of navigation results.
  fun navResults(navResultStream: Observable<NavResult>)

}
