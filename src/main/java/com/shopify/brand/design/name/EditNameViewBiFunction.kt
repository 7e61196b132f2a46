/*
 * Adapts a two-argument lambda to RxJava's BiFunction, shaped for folding a view event into the
 * previous state to produce a result.
 */
package com.shopify.brand.design.name

import io.reactivex.functions.BiFunction

internal class EditNameViewBiFunction<T1, T2, R>(
        private val function: (
                previousState: T1,
                viewEvent: T2
        ) -> R
) : BiFunction<T1, T2, R> {
    /**
     * The arguments pass through in the same order: previous state first, then the view event.
     */
    override fun apply(
            previousState: T1,
            viewEvent: T2
    ) = function(previousState, viewEvent)
}
