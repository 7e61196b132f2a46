/*
 * Turns a stream of icon-search intents into a stream of view states for an MVI screen. Intents
 * passed to processIntents go into a subject, and the pipeline splits them by type: typed terms go
 * to the suggestions service, submitted terms are recorded in the app repository, and back and
 * submit actions become navigation states. The results are then merged into one stream. viewState
 * must be called before processIntents, because the lazy state stream only subscribes to the
 * subject when it is first built, and intents sent before that are dropped.
 */
package com.shopify.brand.design.icon

import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.ViewModel
import com.shopify.brand.core.MviViewModel
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.core.repo.AppIntent
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.design.IconSearchIntent
import com.shopify.brand.design.IconSearchViewState
import com.shopify.brand.design.Suggestion
import com.shopify.brand.design.icon.icons8.data.Search
import com.shopify.brand.design.icon.icons8.service.Icons8LegacyService
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class IconSearchViewModel @Inject constructor(
    private val appRepo: AppRepo,
    private val icons8LegacyService: Icons8LegacyService
) : ViewModel(), MviViewModel<IconSearchIntent, IconSearchViewState> {

    private val TAG = IconSearchViewModel::class.java.simpleName
    /**
     * Bridge between the caller's intents and the pipeline; as a PublishSubject it passes on only
     * the intents emitted while the pipeline is subscribed.
     */
    private val intentsSubject: PublishSubject<IconSearchIntent> = PublishSubject.create()
    /**
     * Built once, on the first viewState call, so every caller shares the same replayed pipeline.
     */
    private val _viewState: Observable<IconSearchViewState> by lazy { composeState() }

    /**
     * switchMap drops the previous request whenever a new term is typed, so a slow reply for an
     * old term never overwrites the state for a newer one.
     */
    @VisibleForTesting
    val searchTermTypedProcessor =
            ObservableTransformer<IconSearchIntent.SearchTyped, IconSearchViewState> { intents ->
                intents.observeOn(Schedulers.io())
                        .switchMap { searchTypedIntent ->
                            if (searchTypedIntent.searchTerm.isBlank()) {
                                // Blank or whitespace-only input clears the list without calling
                                // the service.
                                Observable.just(IconSearchViewState.Loaded(emptyList()))
                            } else {
                                // The service gets the trimmed term, and this branch emits Loading
                                // first, then Loaded or Error.
                                icons8LegacyService
                                        .suggestions(searchTypedIntent
                                                .searchTerm
                                                .trim())
                                        .toObservable()
                                        .map {
                                            // The highlight runs to the case-insensitive shared
                                            // prefix: typing "cat" with suggestion "Catalog" gives
                                            // boldEndIndex 3.
                                            IconSearchViewState.Loaded(mapToFormattedSuggestion(
                                                    it.result.search,
                                                    searchTypedIntent.searchTerm)) }
                                        .cast(IconSearchViewState::class.java)
                                        .onErrorReturn {
                                            // Turning the failure into a state ends only this
                                            // inner search, so later typing still reaches the
                                            // service.
                                            logException(it)
                                            IconSearchViewState.Error
                                        }
                                        .startWith(IconSearchViewState.Loading)
                            }
                        }
            }

    @VisibleForTesting
    val searchSubmittedProcessor =
            ObservableTransformer<IconSearchIntent.SearchSubmitted, IconSearchViewState> { intents ->
                intents
                        .doOnNext {
                            // The term is stored in the app repository before the navigation state
                            // is emitted.
                            appRepo.consume(AppIntent.EditSearchTerm(it.searchTerm))
                        }
                        .flatMap {
                            Observable.just(
                                    IconSearchViewState.Navigate(
                                            NavIntent.NavIconSearchResult(it.searchTerm)))
                        }
            }

    /**
     * publish shares one subscription to the intents among the three type filters; an intent type
     * not matched here produces no state.
     */
    private val intentsProcessor = ObservableTransformer<IconSearchIntent, IconSearchViewState> { intents ->
        intents.publish { shared -> Observable.merge(
                shared.ofType(IconSearchIntent.SearchTyped::class.java)
                        .compose(searchTermTypedProcessor),
                shared.ofType(IconSearchIntent.BackClicked::class.java)
                        .compose { it.flatMap {
                            // Back maps straight to a cancel navigation state with no other work.
                            Observable.just(IconSearchViewState.Navigate(
                                    NavIntent.NavIconSearchCancelled)) }
                        },
                shared.ofType(IconSearchIntent.SearchSubmitted::class.java)
                        .compose(searchSubmittedProcessor)
        )}
    }

    override fun processIntents(intents: Observable<IconSearchIntent>) {
        // The subject also forwards the caller's completion or error, and either one ends the
        // state stream.
        intents.subscribe(intentsSubject)
    }

    @MainThread
    override fun viewState(): Observable<IconSearchViewState> {
        return _viewState
    }

    @VisibleForTesting
    internal fun mapToFormattedSuggestion(search: Search, searchTerm: String): List<Suggestion> {
        val suggestions: MutableList<Suggestion> = mutableListOf()

        // Autocomplete entries come first, each bolded from index 0 to the length of its
        // case-insensitive shared prefix with the untrimmed typed term; a term that shares no
        // prefix gets boldEndIndex 0.
        for (suggestion in search.autoCompleteSuggestions) {
            suggestions.add(Suggestion(suggestion.suggestionTerm,
                    boldStartIndex = 0,
                    boldEndIndex = suggestion.suggestionTerm.commonPrefixWith(searchTerm,
                            ignoreCase = true).length))
        }

        // Spelling suggestions follow, with no bold indices given.
        for (suggestion in search.spellingSuggestions) {
            suggestions.add(Suggestion(suggestion.suggestionTerm))
        }

        return suggestions
    }

    private fun composeState(): Observable<IconSearchViewState> {
        // replay(1) gives each new subscriber, such as a re-attaching view, the latest state.
        // autoConnect(0) starts the pipeline at once, and subscribeOn makes that subscription on
        // the main thread.
        return intentsSubject
                .observeOn(Schedulers.io())
                .compose(intentsProcessor)
                .replay(1)
                .autoConnect(0)
                .subscribeOn(AndroidSchedulers.mainThread())
    }
}
