package com.shopify.brand.core

import io.reactivex.Observable

/**
 * An MviView is able to sends [MviViewIntent]s and renders [MviViewState]s.
 */
interface MviView<I : MviViewIntent, in S : MviViewState> {

    /**
     * Observable that emits [MviViewIntent]s.
     */
    fun intents(): Observable<I>

    /**
     * Renders the [MviViewState].
     */
    fun render(viewState: S)
}
