/*
 * Holds app state as one stream: consume pushes intents into a subject, scan folds each intent
 * into the previous state starting from AppState(), and replay(1) keeps the newest state. Every
 * read method maps that shared store, so a new subscriber gets the current state first and then
 * each later one.
 */
package com.shopify.brand.core.model.repo

import com.shopify.brand.core.intent.AppIntent
import com.shopify.brand.core.logging.logDebug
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
class BasicAppRepo @Inject constructor(): AppRepo, AppIntentConsumer {
    private val TAG = BasicAppRepo::class.java.simpleName
    val appIntents = PublishSubject.create<AppIntent>()
    val defaultAppState = AppState()
    val reducer = { oldAppState: AppState, appIntent: AppIntent ->
        appIntent.reducer(oldAppState)
    }

    // Folds every incoming intent into the state; the latest state is replayed to new subscribers.
    val store: ConnectableObservable<AppState> =
        appIntents.doOnNext { logDebug(TAG, "*******************************"); logDebug(TAG, "Intent -> ${it::class.java.simpleName}") }
            .scan(defaultAppState, reducer)
            .doOnNext {logDebug(TAG, it.toString()) }
            .replay(1)

    init {
        logDebug(TAG, "Instantiating BasicAppRepo")
        // Connecting now makes scan emit defaultAppState into the replay buffer, so singleUser and
        // singleKit get a value instead of erroring.
        store.connect()
        store.skip(1).subscribe()
    }
    override fun user(): Observable<User> {
        return store.map { state -> state.user }
    }

    override fun singleUser():Single<User>{
        return user().firstOrError()
    }

    override fun kit(): Observable<Kit> {
        return store.map { state -> state.user.kit }
    }
    override fun singleKit(): Single<Kit> {
        return kit().firstOrError()
    }

    override fun kitEdited():Observable<Boolean>{
        return store.map { state -> state.kitEdited }
    }

    /**
     * distinctUntilChanged compares mapped values with equals, so a mapper that reads one field
     * stays quiet when intents change other fields of the kit.
     */
    override fun <T> attribute(modelAttributeMapper: (Kit) -> T): Observable<T> {
        return kit()
                .map(modelAttributeMapper)
                .distinctUntilChanged()
    }

    override fun <T> bindAttribute(modelAttributeMapper: (Kit) -> T, attributeConsumer:Consumer<T>): Disposable {
        // Values are delivered on the Android main thread, and the caller must dispose the result
        // to stop the binding.
        return attribute(modelAttributeMapper).observeOn(AndroidSchedulers.mainThread()) .subscribe(attributeConsumer)
    }


    override fun industry(): Observable<String> {
        return store.map { it.industry }
    }

    override fun brandValues(): Observable<Set<String>> {
        return store.map{ state -> state.user.brandValues }
    }
    override fun logoUsages(): Observable<Set<String>> {
        return store.map{ state -> state.user.logoUsages }
    }

    /**
     * The subject emits on the calling thread, so scan runs the reducer there before this returns.
     */
    override fun consume(appIntent: AppIntent) {
        appIntents.onNext(appIntent)
    }

}
