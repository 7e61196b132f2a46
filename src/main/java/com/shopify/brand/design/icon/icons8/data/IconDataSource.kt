/*
 * Pages icon search results from Icons8V4Service for one term, language and platform set.
 * loadInitial fetches the first page and, when nothing matches, retries once with the term cut to
 * its first character. loadRange fetches later pages with whatever term is then stored. Each load
 * sets the state subject to LOADING and then to IDLE or ERROR, and each request subscription is
 * added to the shared CompositeDisposable.
 */
package com.shopify.brand.design.icon.icons8.data

import androidx.paging.PositionalDataSource
import com.shopify.brand.design.icon.icons8.service.Icons8V4Service
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject
import java.util.EnumSet

class IconDataSource(
        private val service: Icons8V4Service,
        private var term: String,
        private val language: String,
        private val platformSet: EnumSet<IconPlatform>,
        private val disposables: CompositeDisposable) : AbsIconDataSource() {

    /**
     * BehaviorSubject, so a subscriber to state() gets the latest state at once.
     */
    private val stateSubject: BehaviorSubject<IconDataSourceState> = BehaviorSubject.create()
    private val platforms = IconPlatforms.from(platformSet)

    override fun state(): Observable<IconDataSourceState> = stateSubject.hide()

    override fun loadInitial(params: PositionalDataSource.LoadInitialParams, callback: PositionalDataSource.LoadInitialCallback<Icons8Icon>) {
        stateSubject.onNext(IconDataSourceState.LOADING)
        val disposable =
                initialSearch(params, term)
                        .flatMap { response ->
                            // No results: retry with only the first character of the term
                            if (response.icons.isEmpty()) {
                                // Stored in the field, so later loadRange calls page through the
                                // shortened term, e.g. "mountain" becomes "m".
                                term = term.take(1)
                                initialSearch(params, term)
                            } else {
                                Single.just(response)
                            }
                        }
                        .subscribe({ response ->
                            stateSubject.onNext(IconDataSourceState.IDLE)
                            // The start position comes from the response's parameters.offset, not
                            // from params; no total count is passed.
                            callback.onResult(response.icons, response.parameters.offset.toInt())
                        }, { error ->
                            stateSubject.onNext(IconDataSourceState.ERROR(error))
                        })
        // Disposing the shared CompositeDisposable cancels in-flight requests; their callbacks
        // then never run.
        disposables += disposable
    }

    override fun loadRange(params: PositionalDataSource.LoadRangeParams, callback: PositionalDataSource.LoadRangeCallback<Icons8Icon>) {
        stateSubject.onNext(IconDataSourceState.LOADING)
        val disposable =
                service.search(
                        term = term,
                        language = language,
                        offset = params.startPosition,
                        limit = params.loadSize,
                        platforms = IconPlatforms.from(platformSet)
                ).subscribe({ response ->
                    stateSubject.onNext(IconDataSourceState.IDLE)
                    callback.onResult(response.icons)
                }, { error ->
                    stateSubject.onNext(IconDataSourceState.ERROR(error))
                })
        disposables += disposable
    }


    /**
     * Takes term as a parameter so the retry can pass the shortened value; offset and limit come
     * from the requested start position and load size.
     */
    private fun initialSearch(params: PositionalDataSource.LoadInitialParams, term: String): Single<IconSearchResponse> {

        return service.search(
                term = term,
                language = language,
                offset = params.requestedStartPosition,
                limit = params.requestedLoadSize,
                platforms = platforms
        )
    }

}
