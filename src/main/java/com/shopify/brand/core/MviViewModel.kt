package com.shopify.brand.core

import io.reactivex.Observable

/**
 * Intents go in through processIntents; rendered states come out through viewState.
 */
interface MviViewModel<I : MviViewIntent, S : MviViewState> {

    /**
     * Processes a stream of [MviViewIntent] into the live view state [MviViewState]
     */
    fun processIntents(intents: Observable<I>)

    /**
     * Observable that emits [MviViewState]s.
     */
    fun viewState(): Observable<S>
}
