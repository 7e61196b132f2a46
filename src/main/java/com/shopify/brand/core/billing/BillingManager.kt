/*
 * Wraps the Play BillingClient in RxJava streams for connecting, listing and consuming in-app
 * purchases, launching a purchase flow and looking up sku details. The client's purchase listener
 * forwards each update into a subject that callers read through purchasesResult. A sku detail
 * lookup either answers from a cache or pushes the sku onto a queue subject. The queue's
 * subscription batches skus into one query, caches successes and broadcasts every outcome on a
 * result subject, and each waiting caller filters that subject by its own sku. destroy disposes
 * that batching subscription and ends the client connection.
 */
package com.shopify.brand.core.billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.shopify.brand.core.logging.logBreadcrumb
import com.shopify.brand.core.logging.logDebug
import com.shopify.brand.core.logging.logException
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class BillingManager(val context: Context) {

    internal val TAG = BillingManager::class.java.simpleName

    /**
     * Set true when setup reports OK, and false on service disconnect or destroy.
     */
    var connected = false

    /**
     * Each item pairs a response code with the purchases, and a null list becomes empty. Only
     * subscribers present at emission time see an update.
     */
    internal var purchasesResultSubject: PublishSubject<Pair<Int, List<Purchase>>> = PublishSubject.create()

    internal val disposables = CompositeDisposable()

    /**
     * Keyed by sku and filled only from successful queries, so a sku that failed is queried again
     * on its next lookup.
     */
    internal var skuDetailsCache = HashMap<String, PurchasedItemDetails>()

    /**
     * Each item is one sku awaiting a detail query.
     */
    internal var skuDetailsJobQueue = PublishSubject.create<String>()

    /**
     * Hot and without replay, so a caller must subscribe before its sku's result is emitted.
     */
    internal var skuDetailsResult = PublishSubject.create<SkuDetailsQueryResult>()

    internal val client = BillingClient.newBuilder(context)
            .setListener(object : PurchasesUpdatedListener {
                override fun onPurchasesUpdated(@BillingClient.BillingResponse responseCode: Int, updatedPurchases: List<Purchase>?) {
                    logDebug(TAG, "Purchases Updated: " + responseCode.asBillingResponseMessage() + updatedPurchases)
                    // Pass the message on to anyone watching for purchase results
                    purchasesResultSubject.onNext(responseCode to (updatedPurchases ?: listOf()))
                }
            })
            .build()

    /**
     * Each outcome carries its sku so waiters sharing the result stream can pick out their own.
     */
    sealed class SkuDetailsQueryResult(val sku: String) {
        class Success(sku: String, val skuDetails: SkuDetails) : SkuDetailsQueryResult(sku)
        class Failure(sku: String, val error: Throwable) : SkuDetailsQueryResult(sku)
    }

    /**
     * buffer collects skus until the debounced copy of the same stream fires. For example, skus a
     * at 0ms and b at 100ms close one batch [a, b] at about 400ms.
     */
    init {
        // Batch queued skus into one billing query, flushed after 300ms without new requests
        disposables += skuDetailsJobQueue
                .publish { it.buffer(it.debounce(300, TimeUnit.MILLISECONDS)) }
                .subscribe { skuList ->
                    disposables += queryPurchaseDetails(skuList)
                            .subscribeOn(Schedulers.io())
                            .onErrorReturn { t -> skuList.map { SkuDetailsQueryResult.Failure(it, t) } }
                            .flattenAsObservable { it }
                            .doOnNext {
                                // A failed batch query becomes a Failure for every sku in that
                                // batch, all sharing the one error. Only Success outcomes reach
                                // the cache.
                                if (it is SkuDetailsQueryResult.Success) {
                                    skuDetailsCache[it.sku] = PurchasedItemDetails.fromSkuDetails(it.skuDetails)
                                }
                            }
                            .subscribe { skuDetailsResult.onNext(it) }
                }
    }


    /**
     * Nothing connects until subscription. Setup is started on the main thread because of
     * subscribeOn. A non-OK setup code becomes an error, but only while the subscriber is still
     * attached.
     */
    fun start(): Completable = Completable.create { emitter ->
        client.startConnection(object : BillingClientStateListener {

            override fun onBillingSetupFinished(@BillingClient.BillingResponse resultCode: Int) {
                when (resultCode) {
                    BillingClient.BillingResponse.OK -> {
                        logDebug(TAG, "Billing Manager started")
                        connected = true
                        emitter.onComplete()
                    }
                    else -> {
                        val e = Exception(resultCode.asBillingResponseMessage())
                        logBreadcrumb(e, "Error starting Billing Manager")
                        if (!emitter.isDisposed) {
                            emitter.onError(e)
                        }
                    }
                }
            }

            // Only the flag is cleared here, and no reconnect is attempted.
            override fun onBillingServiceDisconnected() {
                connected = false
            }
        })
    }
            .subscribeOn(AndroidSchedulers.mainThread())


    /**
     * queryPurchases runs synchronously on the subscribing thread, and a null list is emitted as
     * empty.
     */
    fun purchases(): Single<List<Purchase>> = Single.create { emitter ->
        val result = client.queryPurchases(BillingClient.SkuType.INAPP)
        if (result.responseCode == BillingClient.BillingResponse.OK) {
            logDebug(TAG, "Got purchases: " + result.purchasesList)
            emitter.onSuccess(result.purchasesList ?: listOf())
        } else {
            val e = Exception(result.responseCode.asBillingResponseMessage())
            logException(e, "Error querying purchases")
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Emits true if any purchase has this sku. Query errors pass through unchanged.
     */
    fun owned(sku: String): Single<Boolean> = purchases()
            .map { list -> list.any { it.sku == sku } }


    /**
     * Clearing disposables stops batching and any in-flight detail queries. An
     * IllegalArgumentException from endConnection is logged and swallowed, so this still
     * completes.
     */
    fun destroy(): Completable = Completable.create { emitter ->
        disposables.clear()
        try {
            client.endConnection()
        } catch (e: IllegalArgumentException) {
            logException(e, "Billing client raised during endConnection()")
        }
        connected = false
        emitter.onComplete()
    }


    /**
     * hide stops callers from casting back to the subject and emitting into it.
     */
    fun purchasesResult(): Observable<Pair<Int, List<Purchase>>> = purchasesResultSubject.hide()


    /**
     * Emits one response code per purchase, in completion order because of flatMap. With no
     * purchases it completes without emitting.
     */
    fun consumeAllPurchases(): Observable<Int> = purchases().toObservable()
            .flatMapIterable { it }.flatMap { p ->
        consumePurchase(p.purchaseToken).toObservable()
    }

    /**
     * Succeeds with whatever code comes back, including failure codes, so callers must check it.
     */
    private fun consumePurchase(token: String): Single<Int> = Single.create { emitter ->
        client.consumeAsync(token) { responseCode, _ ->
            emitter.onSuccess(responseCode)
        }
    }


    /**
     * Emits only the launch response code. The purchase outcome arrives later through
     * purchasesResult.
     */
    fun initiatePurchase(activity: Activity, skuId: String) = Single.create<Int> { emitter ->
        val params = BillingFlowParams.newBuilder()
                .setSku(skuId)
                .setType(BillingClient.SkuType.INAPP)
                .setOldSkus(null)
                .build()
        emitter.onSuccess(client.launchBillingFlow(activity, params))
    }


    /**
     * Each returned SkuDetails is matched back to its sku through its own sku field.
     */
    private fun queryPurchaseDetails(skuList: List<String>): Single<List<SkuDetailsQueryResult>> = Single.create { emitter ->
        val params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)
                .build()

        client.querySkuDetailsAsync(params) { responseCode, skuDetailsList ->
            if (responseCode == BillingClient.BillingResponse.OK) {
                emitter.onSuccess(skuDetailsList.map { SkuDetailsQueryResult.Success(it.sku, it) })
            } else {
                if (!emitter.isDisposed) {
                    emitter.onError(Exception(responseCode.asBillingResponseMessage()))
                }
            }
        }
    }


    /**
     * Query details for a sku.
     *
     * Cached details are returned directly. Otherwise the sku is queued for a batched
     * query to the billing system and the matching result is awaited; successful
     * results are cached.
     */
    fun queryPurchaseDetails(sku: String): Single<PurchasedItemDetails> = Single.defer {
        // defer makes the cache check happen at subscription rather than at call time.
        if (skuDetailsCache.containsKey(sku)) {
            Single.just(skuDetailsCache.getValue(sku))
        } else {
            // Queuing before subscribing to results still works, because the debounce delays the
            // batch by at least 300ms.
            skuDetailsJobQueue.onNext(sku)
            skuDetailsResult
                    .filter { it.sku == sku }
                    .map {
                        // A Failure becomes a QueryPurchaseException, using the error message or,
                        // if that is null, the error's class name. firstOrError ends the wait
                        // after the first match.
                        when (it) {
                            is SkuDetailsQueryResult.Success -> PurchasedItemDetails.fromSkuDetails(it.skuDetails)
                            is SkuDetailsQueryResult.Failure -> throw QueryPurchaseException(it.sku, it.error.message
                                    ?: it.error.javaClass.simpleName)
                        }
                    }
                    .firstOrError()
        }
    }
}
