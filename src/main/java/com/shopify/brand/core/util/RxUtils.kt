package com.shopify.brand.core.util

import com.shopify.brand.core.logging.logException
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.rxkotlin.zipWith
import java.util.concurrent.TimeUnit

/**
 * Merge two singles into one
 */
operator fun <T1, T2> Single<T1>.plus(operand: Single<T2>): Single<Pair<T1, T2>> = this.zipWith(operand)

/**
 * Take the first [count] values, then debounce by [timeout] with [unit] for the remaining values.
 */
fun <T> Observable<T>.takeThenDebounce(count: Long, timeout: Long, unit: TimeUnit): Observable<T> {
    // The source is subscribed twice, so a cold source runs again. With count 1, the first item
    // passes at once; later items emit only after timeout of silence.
    return this.take(count).concatWith(this.skip(count).debounce(timeout, unit))
}

/**
 * Defines a means of retrying when the parent single throws any error.
 */
fun <T> Single<T>.retryWhen(notifier: ObservableSource<Notification>): Observable<T> = this
    .toObservable()
    .retryWhen { notifier }

/**
 * Defines a means of retrying when the parent observable throws any error.
 */
fun <T> Observable<T>.retryWhen(notifier: ObservableSource<Notification>): Observable<T> = this.retryWhen { notifier }

/**
 * Emits the error if the observable is not in a disposed state, otherwise log the undeliverable error to logging
 * services.
 */
fun <T> SingleEmitter<T>.safeOnError(error: Throwable) {
    if (!isDisposed) {
        // In RxJava 2 an error after disposal would reach the global error handler, so it is
        // logged here instead.
        onError(error)
    } else {
        logException(error)
    }
}

/**
 * Emits the success value if the observable is not in a disposed state, otherwise log the undeliverable event to
 * logging services.
 */
fun <T> SingleEmitter<T>.safeOnSuccess(event: T) {
    if (!isDisposed) {
        // A success after disposal would be dropped silently, so it is recorded as informational.
        onSuccess(event)
    } else {
        logException(InformationalException("Undeliverable single emitter event"))
    }
}
