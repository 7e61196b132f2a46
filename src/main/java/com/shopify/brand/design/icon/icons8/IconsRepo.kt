/*
 * Contract for icon SVG lookups and paged search or latest results, defaulting to 15 items per
 * page and en-US.
 */
package com.shopify.brand.design.icon.icons8

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

const val DEFAULT_PAGE_SIZE = 15

interface IconsRepo {
    fun iconSvg(id: String): Single<String>
    fun search(
        term: String,
        language: String = "en-US",
        pageSize: Int = DEFAULT_PAGE_SIZE,
        disposables: CompositeDisposable
    ): IconSearchResult
    fun latest(pageSize: Int = DEFAULT_PAGE_SIZE, disposables: CompositeDisposable): IconSearchResult
}
