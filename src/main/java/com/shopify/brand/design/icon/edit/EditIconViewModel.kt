/*
 * Runs the icon editing screen as a one-way loop: intents pushed into a subject are split by type,
 * each type is turned into results by its own transformer, and the results are folded into one
 * view state. Init loads the kit and a search term. A search builds a paged icon stream from the
 * icons repository. A click fetches an icon's SVG into the kit. Save sends the chosen icon to the
 * app repository and asks to close. The state stream is built lazily and replays its latest value
 * to new subscribers.
 */
package com.shopify.brand.design.icon.edit

import androidx.annotation.MainThread
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList
import com.shopify.brand.core.MviViewModel
import com.shopify.brand.core.model.Icon
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.core.repo.AppIntent
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.core.util.plus
import com.shopify.brand.design.icon.icons8.IconsRepo
import com.shopify.brand.design.icon.icons8.data.IconDataSourceState
import com.shopify.brand.design.icon.icons8.data.Icons8Icon
import com.shopify.brand.design.icon.repo.IconSearchTermRepo
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

/**
 * View model of the icon editing screen: searches icons, selects one and saves it to the kit.
 */
class EditIconViewModel @Inject constructor(
    private val searchTermRepo: IconSearchTermRepo,
    private val appRepo: AppRepo,
    private val iconsRepo: IconsRepo
) : ViewModel(), MviViewModel<EditIconIntent, EditIconViewState> {
    private val TAG = EditIconViewModel::class.java.simpleName
    /**
     * Entry point for every intent; as a PublishSubject it drops intents sent before the state
     * chain has subscribed, so the view state must be built before processIntents pushes anything.
     */
    private val intentSubject: PublishSubject<EditIconIntent> = PublishSubject.create()
    /**
     * Lazy, so the chain starts the first time it is read, either from viewState() or from the
     * save processor.
     */
    private val _viewState: Observable<EditIconViewState> by lazy { composeState() }
    /**
     * Holds the subscriptions of the current paged data source; it is cleared before each new
     * search and when the view model is cleared.
     */
    internal val iconDataSourceDisposables: CompositeDisposable = CompositeDisposable()

    /**
     * Each init intent combines the kit and the evaluated search term into a pair and turns it
     * into one InitialResult.
     */
    private val initProcessor: ObservableTransformer<EditIconIntent.InitIntent, EditIconResult.InitialResult> =
        ObservableTransformer { intents ->
            intents.flatMap {
                (appRepo.singleKit() + evaluateSearchTerm())
                    .toObservable()
                    .map { pair -> EditIconResult.InitialResult(pair.first, pair.second) }
            }
        }

    /**
     * Before each search the subscriptions of the previous data source are cleared, so only the
     * newest list keeps loading.
     */
    private val searchIconsProcessor: ObservableTransformer<EditIconIntent.SearchIcons, EditIconResult.IconsListResult> =
        ObservableTransformer { searchIconsIntent ->
            searchIconsIntent.flatMap { intent ->
                iconDataSourceDisposables.clear()

                // An empty term loads the latest icons instead of running a search.
                val iconSearchResult = if (intent.searchTerm.isEmpty())
                    iconsRepo.latest(disposables = iconDataSourceDisposables)
                else
                    iconsRepo.search(intent.searchTerm, disposables = iconDataSourceDisposables)

                // combineLatest waits until both the paged list and the loading state have
                // emitted, then re-emits on each change. For example, LOADING gives Loading, and a
                // later IDLE gives Success with the latest list.
                Observable.combineLatest(
                    iconSearchResult.pagedList,
                    iconSearchResult.dataSourceState,
                    BiFunction<PagedList<Icons8Icon>, IconDataSourceState, EditIconResult.IconsListResult> { pagedIcons, dataSourceState ->
                        when (dataSourceState) {
                            IconDataSourceState.IDLE -> EditIconResult.IconsListResult.Success(
                                iconsListViewState = IconListViewState(pagedIcons, null, false)
                            )
                            is IconDataSourceState.ERROR -> EditIconResult.IconsListResult.Failure(dataSourceState.error)
                            IconDataSourceState.LOADING -> EditIconResult.IconsListResult.Loading
                        }
                    }
                )
                .cast(EditIconResult.IconsListResult::class.java)
                .onErrorReturn { error -> EditIconResult.IconsListResult.Failure(error) }
            }
        }

    /**
     * Emits Loading first, then either Success holding an Icon built from the fetched SVG, or
     * Failure; the error is turned into a result, so the stream does not end.
     */
    private val iconClickedProcessor: ObservableTransformer<EditIconIntent.IconClicked, EditIconResult.IconSelectedResult> =
        ObservableTransformer { iconClickedIntent ->
            iconClickedIntent.flatMap { intent ->
                iconsRepo.iconSvg(intent.icon.id)
                    .toObservable()
                    .map { iconSvg -> EditIconResult.IconSelectedResult.Success(Icon(svg = iconSvg)) }
                    .cast(EditIconResult.IconSelectedResult::class.java)
                    .onErrorReturn { error -> EditIconResult.IconSelectedResult.Failure(error) }
                    .startWith(EditIconResult.IconSelectedResult.Loading)
            }
        }

    private val saveIconProcessor: ObservableTransformer<EditIconIntent.SaveIconClicked, EditIconResult.NavResult> =
        ObservableTransformer {
            it.flatMap {
                // Because the state replays one value, firstOrError yields the current state. If
                // the kit has no icon, the filter empties the stream and no close is requested.
                _viewState
                    .firstOrError()
                    .filter { it.kit?.icon != null }
                    .toObservable()
                    .map { AppIntent.EditIcon(it.kit?.icon!!) }
                    .doOnNext { appRepo.consume(it) }
                    .map { EditIconResult.NavResult(NavIntent.NavClose) }
            }
        }

    /**
     * publish shares one upstream subscription among all six ofType branches, whose results are
     * merged into one stream.
     */
    private val intentProcessor: ObservableTransformer<EditIconIntent, EditIconResult> =
        ObservableTransformer { intents ->
            intents.publish { intent ->
                listOf(
                    intent.ofType(EditIconIntent.InitIntent::class.java).compose(initProcessor),
                    intent.ofType(EditIconIntent.SearchIcons::class.java).compose(searchIconsProcessor),
                    intent.ofType(EditIconIntent.IconClicked::class.java).compose(iconClickedProcessor),
                    intent.ofType(EditIconIntent.SaveIconClicked::class.java).compose(saveIconProcessor),
                    intent.ofType(EditIconIntent.CloseClicked::class.java).compose(ObservableTransformer {
                        it.flatMap {
                            Observable.just(EditIconResult.NavResult(NavIntent.NavClose))
                        }
                    }),
                    intent.ofType(EditIconIntent.SearchBarClicked::class.java).compose(ObservableTransformer {
                        it.flatMap {
                            // Passes the screen's current search text along, so the search screen
                            // opens with it.
                            Observable.just(EditIconResult.NavResult(NavIntent.NavIconSearch(initialSearchTerm = it.currentSearch)))
                        }
                    })
                ).run { Observable.merge(this) }
            }
        }

    /**
     * Every result except NavResult resets navIntent to null, so a navigation request appears in a
     * single emitted state. A list Failure keeps the old list but clears its loading flag, and
     * shows localizedMessage or else toString.
     */
    private val stateReducer: (EditIconViewState, EditIconResult) -> EditIconViewState = { prev, result ->
        when (result) {
            is EditIconResult.InitialResult -> prev.copy(kit = result.kit, searchTerm = result.searchTerm, error = null, navIntent = null)
            is EditIconResult.IconsListResult.Success -> prev.copy(iconListViewState = result.iconsListViewState, error = null, navIntent = null)
            is EditIconResult.IconsListResult.Failure -> prev.copy(iconListViewState = prev.iconListViewState?.copy(isLoading = false), error = IconsListLoadedFailure(message = result.error.localizedMessage ?: result.error.toString()), navIntent = null)
            is EditIconResult.IconsListResult.Loading -> prev.copy(iconListViewState = prev.iconListViewState?.copy(isLoading = true), navIntent = null)
            is EditIconResult.IconSelectedResult.Success -> prev.copy(kit = prev.kit?.copy(icon = result.icon), error = null, navIntent = null, isLoading = false)
            is EditIconResult.IconSelectedResult.Failure -> prev.copy(
                    error = result.error,
                    navIntent = null,
                    isLoading = false
            )
            is EditIconResult.IconSelectedResult.Loading -> prev.copy(navIntent = null, isLoading = true)
            is EditIconResult.NavResult -> prev.copy(navIntent = result.navIntent)
        }
    }

    /**
     * Intents are processed on the IO scheduler, and scan starts from a default state.
     * autoConnect(0) connects at once, so the reducer runs even with no subscriber, and replay(1)
     * hands new subscribers the latest state.
     */
    private fun composeState(): Observable<EditIconViewState> =
            intentSubject
            .observeOn(Schedulers.io())
            .compose(intentProcessor)
            .scan(EditIconViewState(), stateReducer)
            .replay(1)
            .autoConnect(0)
            .subscribeOn(AndroidSchedulers.mainThread())

    /**
     * Each call prepends an InitIntent, so the kit and search term load before any user intent.
     */
    override fun processIntents(intents: Observable<EditIconIntent>) {
        intents
            .startWith(EditIconIntent.InitIntent)
            .subscribe(intentSubject)
    }

    @MainThread
    override fun viewState(): Observable<EditIconViewState> = _viewState

    // Falls back to the industry's search term when no search term is stored.
    internal fun evaluateSearchTerm(): Single<String> {
        // Uses the stored term when it is non-empty. An empty stored term falls through to the
        // industry lookup, so "" becomes the industry's term.
        return appRepo.singleSearchTerm()
            .flatMap {
                if (it.isNotEmpty()) {
                    Single.just(it)
                } else {
                    appRepo.singleIndustry()
                        .flatMap { Single.just(searchTermRepo.industrySearchTerm(it)) }
                }
            }
    }

    /**
     * Stops the paging data source subscriptions still held for the last search.
     */
    override fun onCleared() {
        super.onCleared()

        iconDataSourceDisposables.clear()
    }
}
