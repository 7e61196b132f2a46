/*
 * Contract for reading app state as streams and feeding it intents: Observable methods keep
 * emitting as the state changes, Single methods yield one value, and attribute methods map a Kit
 * to the wanted value.
 */
package com.shopify.brand.core.model.repo

import com.shopify.brand.core.intent.AppIntent
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.User
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

interface AppRepo {
    fun <T> attribute(modelAttributeMapper: (Kit) -> T): Observable<T>
    fun singleUser(): Single<User>
    fun user(): Observable<User>
    fun singleKit(): Single<Kit>
    fun <T> bindAttribute(modelAttributeMapper:(Kit)->T, attributeConsumer: Consumer<T>): Disposable
    fun industry(): Observable<String>
    fun kit(): Observable<Kit>
    fun kitEdited():Observable<Boolean>
    fun consume(appIntent: AppIntent)
    fun brandValues(): Observable<Set<String>>
    fun logoUsages(): Observable<Set<String>>
}
