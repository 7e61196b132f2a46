/*
 * Implements IconsRepo over the Icons8 services. SVG lookups go straight to the SVG service.
 * Search and latest each build a V4 data source factory and hand it to makeSearchResult. That
 * helper wraps the factory in an RxJava paged list fetched on the io scheduler. It also follows
 * the factory's current data source to expose its state.
 */
package com.shopify.brand.design.icon.icons8

import androidx.paging.PagedList
import androidx.paging.RxPagedListBuilder

import com.shopify.brand.design.icon.icons8.data.Icon8V4DataSourceFactory
import com.shopify.brand.design.icon.icons8.data.IconDataSourceState
import com.shopify.brand.design.icon.icons8.service.Icons8LegacyService
import com.shopify.brand.design.icon.icons8.service.Icons8SvgService
import com.shopify.brand.design.icon.icons8.service.Icons8V4Service

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class Icons8Repo @Inject constructor(
    private val v4service: Icons8V4Service,
    private val legacyService: Icons8LegacyService,
    private val svgService: Icons8SvgService
) : IconsRepo {

    override fun iconSvg(id: String): Single<String> =
        svgService.iconSvg(id)

    override fun search(
        term: String,
        language: String,
        pageSize: Int,
        disposables: CompositeDisposable
    ): IconSearchResult {
        // Search is limited to ICONS8_SEARCH_PLATFORMS, and the caller's disposables are passed
        // into the factory.
        val dataSourceFactory = Icon8V4DataSourceFactory
            .createFactory(
                v4service,
                term,
                language,
                ICONS8_SEARCH_PLATFORMS,
                disposables
            )
        return makeSearchResult(dataSourceFactory, pageSize)
    }

    override fun latest(pageSize: Int, disposables: CompositeDisposable): IconSearchResult =
        makeSearchResult(Icon8V4DataSourceFactory.createFactory(v4service, disposables), pageSize)

    private fun makeSearchResult(
        dataSourceFactory: Icon8V4DataSourceFactory,
        pageSize: Int
    ): IconSearchResult {
        // Placeholders are off, and the first load asks for two pages. For example, pageSize 15
        // loads 30 items first, then 15 per later page.
        val config = PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(pageSize * 2)
            .setPageSize(pageSize)
            .build()
        val pagedList = RxPagedListBuilder(dataSourceFactory, config)
            .setFetchScheduler(Schedulers.io())
            .buildObservable()
        // switchMap moves to each new data source the factory emits and drops the previous
        // source's state stream.
        val state: Observable<IconDataSourceState> =
            dataSourceFactory
                .dataSource()
                .switchMap { it.state() }
        return IconSearchResult(pagedList, state)
    }
}
