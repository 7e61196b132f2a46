package com.shopify.brand.core

import io.reactivex.Observable

/**
 * An MviAdapter creates a stream of [MviViewIntent] from a [View]
 */
interface MviAdapter<in I : MviViewIntent> {

    /**
     * Observable that emits [MviViewIntent]s.
     */
    fun intents(): Observable<in I>

}
