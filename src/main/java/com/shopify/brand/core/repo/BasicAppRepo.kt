/*
 * Turns a stream of intents into app state and exposes views of it. Each intent passed to consume
 * enters a subject. The reducer folds it onto the previous state, starting from defaultAppState.
 * replay(1) caches the newest state. Every accessor maps this one shared store. The single
 * variants take the cached state once, so before any intent has been consumed they wait for the
 * first one.
 */
package com.shopify.brand.core.repo

import androidx.annotation.VisibleForTesting
import com.shopify.brand.core.logging.logDebug
import com.shopify.brand.core.model.Color
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.User
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.observables.ConnectableObservable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BasicAppRepo @Inject constructor() : AppRepo, AppIntentConsumer {
  private val TAG = BasicAppRepo::class.java.simpleName

  private val appIntents = PublishSubject.create<AppIntent>()

  @VisibleForTesting
  val defaultAppState = AppState()

  /**
   * Each intent supplies its own transition: the new state is whatever the intent computes from
   * the old one.
   */
  private val reducer = { oldAppState: AppState, appIntent: AppIntent ->
    appIntent.reducer(oldAppState)
  }

  // The seed state is skipped so only states produced by intents are emitted
  @VisibleForTesting
  val store = appIntents
      .doOnNext {
        logDebug(TAG, "*******************************")
        logDebug(TAG, "Intent -> ${it.javaClass.simpleName}")
      }
      .scan(defaultAppState, reducer)
      .skip(1)
      .doOnNext {
        logDebug(TAG, it.toString())
      }
      .replay(1)

  init {
    logDebug(TAG, "Instantiating BasicAppRepo")
    // Connecting here starts the fold at once, so intents consumed before any observer exists
    // still update the cached state.
    store.connect()
    store.subscribe()
  }

  override fun user() = store
      .map { it.user }
      .distinctUntilChanged()

  /**
   * Completes with the latest cached user rather than waiting for a later change.
   */
  override fun singleUser(): Single<User> = user().firstOrError()

  override fun kit(): Observable<Kit> = store
      .map { appState -> appState.user.kit }

  override fun singleKit(): Single<Kit> = kit().firstOrError()

  override fun industry(): Observable<String> =store
      .map { it.industry }

  override fun singleIndustry(): Single<String> = industry().firstOrError()

  override fun brandValues() = store.map { it.user.brandValues }

  override fun logoUsages() = store.map { it.user.logoUsages }

  override fun singleSearchTerm(): Single<String> = store
      .map { it.searchTerm }
      .distinctUntilChanged()
      .firstOrError()

  /**
   * Emits only when the mapped value differs from the previous one, so kit changes to other
   * attributes are ignored.
   */
  override fun <T> attribute(modelAttributeMapper: (Kit) -> T): Observable<T> {
    return kit()
        .map(modelAttributeMapper)
        .distinctUntilChanged()
  }

  override fun <T> bindAttribute(
      modelAttributeMapper: (Kit) -> T,
      attributeConsumer: Consumer<T>): Disposable {
    // Values reach the consumer on the Android main thread, and the caller must dispose the result
    // to stop updates.
    return attribute(modelAttributeMapper)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(attributeConsumer)
  }

  override fun singleRecentColors(): Single<List<Color>> = store
      .map { it.recentColors }
      .distinctUntilChanged()
      .firstOrError()

  override fun singleTempColors(): Single<List<Color>> = store
      .map { it.tempColors }
      .distinctUntilChanged()
      .firstOrError()

  /**
   * Each intent yields one new state for every store observer.
   */
  override fun consume(appIntent: AppIntent) = appIntents.onNext(appIntent)
}
