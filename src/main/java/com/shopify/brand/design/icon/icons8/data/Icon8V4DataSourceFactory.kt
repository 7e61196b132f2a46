/*
 * Builds the paging data sources for icon searches and publishes each one it creates. create picks
 * IconDataSource when a search term and a language are both present, and a LatestSearchDataSource
 * otherwise. Each new source is pushed to a subject that dataSource() exposes, so callers can
 * observe the current source and its state. Both kinds receive the CompositeDisposable the factory
 * was given.
 */
package com.shopify.brand.design.icon.icons8.data

import androidx.paging.DataSource
import com.shopify.brand.design.icon.icons8.service.Icons8V4Service
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import java.util.EnumSet

class Icon8V4DataSourceFactory private constructor(
        private val service: Icons8V4Service,
        private val term: String,
        private val language: String?,
        private val platforms: EnumSet<IconPlatform>,
        private val disposables: CompositeDisposable)
    : DataSource.Factory<Int, Icons8Icon>() {

    /**
     * BehaviorSubject replays the latest source to late subscribers, so the newest instance can be
     * reached after create has run.
     */
    private val dataSourceSubject: BehaviorSubject<AbsIconDataSource> = BehaviorSubject.create()

    fun dataSource(): Observable<AbsIconDataSource> = dataSourceSubject.hide()

    override fun create(): DataSource<Int, Icons8Icon> {
        val iconDataSource: AbsIconDataSource = if (term.isNotEmpty() && language != null) {
            IconDataSource(service, term, language, platforms, disposables)
        } else {
            LatestSearchDataSource(service, disposables)
        }

        // Published before returning, so observers get the source before paging can start loading
        // from it.
        dataSourceSubject.onNext(iconDataSource)
        return iconDataSource
    }

    companion object {

        fun createFactory(service: Icons8V4Service,
                term: String,
                language: String,
                platforms: EnumSet<IconPlatform>,
                disposables: CompositeDisposable) : Icon8V4DataSourceFactory {
            return Icon8V4DataSourceFactory(
                    service,
                    term,
                    language,
                    platforms,
                    disposables
            )
        }

        /**
         * With an empty term and a null language, create always returns a LatestSearchDataSource.
         */
        fun createFactory(service: Icons8V4Service, disposables: CompositeDisposable) : Icon8V4DataSourceFactory {

            return Icon8V4DataSourceFactory(
                    service,
                    "",
                    null,
                    EnumSet.noneOf(IconPlatform::class.java),
                    disposables
            )
        }
    }

}
