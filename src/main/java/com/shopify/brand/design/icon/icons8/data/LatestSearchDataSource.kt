/*
 * Positional paging source that loads the service's latest icons page by page and reports progress
 * on a state stream. Each load subscribes to service.latest with the requested offset and size and
 * adds the subscription to the shared CompositeDisposable, so clearing that container disposes
 * pending requests. A reply pushes IDLE, then either hands the icons to the paging callback or
 * pushes ERROR. Only loadInitial pushes LOADING first.
 */
package com.shopify.brand.design.icon.icons8.data

import androidx.paging.PositionalDataSource

import com.shopify.brand.design.icon.icons8.service.Icons8V4Service

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject

class LatestSearchDataSource(
  private val service: Icons8V4Service,
  private val disposables: CompositeDisposable
) : AbsIconDataSource() {

  /**
   * A BehaviorSubject replays the latest state to new observers; hide() keeps observers from
   * pushing states of their own.
   */
  private val stateSubject = BehaviorSubject.create<IconDataSourceState>()
  override fun state(): Observable<IconDataSourceState> = stateSubject.hide()

  override fun loadInitial(
    params: PositionalDataSource.LoadInitialParams,
    callback: PositionalDataSource.LoadInitialCallback<Icons8Icon>
  ) {
    stateSubject.onNext(IconDataSourceState.LOADING)
    disposables += service.latest(
        startIndex = params.requestedStartPosition,
        limit = params.requestedLoadSize
    ).subscribe(
        { response ->
          stateSubject.onNext(IconDataSourceState.IDLE)
          // A reply that arrives can still report success false or carry no icons; that becomes
          // ERROR with the server message or a fallback text, and the callback is not called.
          if (response.success && response.icons != null) {
            // Passing the requested start position tells the paging list where this first page
            // sits.
            callback.onResult(response.icons, params.requestedStartPosition)
          } else {
            stateSubject.onNext(
                IconDataSourceState.ERROR(
                    Throwable(response.message ?: "Could not retrieve latest")
                )
            )
          }
        },
        { e ->
          stateSubject.onNext(IconDataSourceState.ERROR(e))
        })
  }

  override fun loadRange(
    params: PositionalDataSource.LoadRangeParams,
    callback: PositionalDataSource.LoadRangeCallback<Icons8Icon>
  ) {
    disposables += service.latest(
        startIndex = params.startPosition,
        limit = params.loadSize
    ).subscribe(
        { response ->
          stateSubject.onNext(IconDataSourceState.IDLE)
          if (response.success && response.icons != null) {
            // Range results take no position; the paging list places them at params.startPosition.
            callback.onResult(response.icons)
          } else {
            stateSubject.onNext(
                IconDataSourceState.ERROR(Throwable(response.message ?: "Could not retrieve latest")))
          }
        },
        { e ->
          stateSubject.onNext(IconDataSourceState.ERROR(e))
        })
  }
}
