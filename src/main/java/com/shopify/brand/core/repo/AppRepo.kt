/*
 * Declares the app state repository's read streams and its intent input. Methods prefixed single
 * return an RxJava Single, which emits one value or an error. The others return an Observable that
 * may emit repeatedly.
 */
package com.shopify.brand.core.repo

import com.shopify.brand.core.model.Color
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.User

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

interface AppRepo {

    fun industry(): Observable<String>

    fun singleIndustry(): Single<String>

    /**
     * Maps the kit to an attribute and passes each value of it to the consumer.
     */
    fun <T> bindAttribute(modelAttributeMapper: Function1<Kit, T>, attributeConsumer: Consumer<T>): Disposable

    fun kit(): Observable<Kit>

    fun singleKit(): Single<Kit>

    fun user(): Observable<User>

    fun singleUser(): Single<User>

    fun singleSearchTerm(): Single<String>

    /**
     * Like bindAttribute, but returns the mapped stream for the caller to subscribe to and
     * dispose, instead of a Disposable.
     */
    fun <T> attribute(modelAttributeMapper: Function1<Kit, T>): Observable<T>

    fun logoUsages(): Observable<Set<String>>

    fun brandValues(): Observable<Set<String>>

    fun singleTempColors(): Single<List<Color>>

    fun singleRecentColors(): Single<List<Color>>

    fun consume(appIntent: AppIntent)

}
