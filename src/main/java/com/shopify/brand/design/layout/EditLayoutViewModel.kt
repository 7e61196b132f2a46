/*
 * Runs the edit-layout screen as an MVI pipeline: intents passed to processIntents flow into a
 * subject, are mapped to actions, and each action type goes to its own processor, which emits view
 * states. Loading reads the current kit once and offers one kit variant per template layout.
 * Saving writes the chosen layout only when it differs from the current one, then requests a
 * close. All states come from one shared, replayed stream, so viewState() should be called before
 * intents are sent.
 */
package com.shopify.brand.design.layout

import androidx.annotation.MainThread
import androidx.lifecycle.ViewModel
import com.shopify.brand.core.MviViewModel
import com.shopify.brand.core.logging.logDebug
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.nav.NavIntent.NavClose
import com.shopify.brand.core.repo.AppIntent
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.design.layout.EditLayoutAction.CloseAction
import com.shopify.brand.design.layout.EditLayoutAction.LoadLayouts
import com.shopify.brand.design.layout.EditLayoutAction.SaveLayout
import com.shopify.brand.design.layout.EditLayoutIntent.InitIntent
import com.shopify.brand.design.layout.EditLayoutIntent.LayoutClicked
import com.shopify.brand.design.layout.EditLayoutIntent.RetryClicked
import com.shopify.brand.design.layout.EditLayoutViewState.Loaded
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class EditLayoutViewModel @Inject constructor(
        private val appRepo: AppRepo
) : ViewModel(), MviViewModel<EditLayoutIntent, EditLayoutViewState> {

    private val TAG = EditLayoutViewModel::class.java.simpleName

    private val intentSubject: PublishSubject<EditLayoutIntent> = PublishSubject.create()
    /**
     * Built lazily on the first viewState() call. Until then intentSubject has no subscriber, and
     * a PublishSubject drops anything emitted to it.
     */
    private val _viewState: Observable<EditLayoutViewState> by lazy { composeState() }
    /**
     * publish shares a single subscription to the actions among the three ofType branches, so each
     * action reaches the processor for its type without resubscribing upstream.
     */
    private val actionProcessor: ObservableTransformer<EditLayoutAction, EditLayoutViewState> =
        ObservableTransformer { actionObservable ->
            actionObservable.publish { sharedActions ->

                Observable.merge(

                    // Load the current kit with available new layouts
                    sharedActions.ofType(LoadLayouts::class.java).compose(loadLayoutsProcessor),

                    // Save the newly chosen layout and then finish the activity
                    sharedActions.ofType(SaveLayout::class.java).compose(saveLayoutProcessor),

                    // Close the activity without making any changes
                    sharedActions.ofType(CloseAction::class.java).compose(closeActionProcessor)
                )
            }
        }

    private val loadLayoutsProcessor: ObservableTransformer<LoadLayouts, EditLayoutViewState> =
        ObservableTransformer { loadLayoutsObservable ->
            loadLayoutsObservable.flatMap {

                // flatMap lets each LoadLayouts run independently. Every run emits Loading first,
                // then either Loaded with the kit variants or Error.
                applyLayoutsToCurrentKit().toObservable()
                    .map { Loaded(it) }
                    .cast(EditLayoutViewState::class.java)
                    .onErrorReturn {
                        logException(it)
                        // Falls back to toString when the throwable has no localized message, so
                        // Error always carries some text.
                        EditLayoutViewState.Error(it.localizedMessage ?: it.toString())
                    }
                    .startWith(EditLayoutViewState.Loading)
            }
        }

    private val saveLayoutProcessor: ObservableTransformer<SaveLayout, EditLayoutViewState> =
        ObservableTransformer { saveLayoutObservable ->
            saveLayoutObservable.flatMap { action ->

                appRepo
                    .singleKit()
                    .toObservable()
                    .doOnNext { kit ->
                        if(kit.layout != action.layout) {
                            // Clicking the layout that is already set skips this write but still
                            // emits Navigate below.
                            appRepo.consume(AppIntent.EditLayout(action.layout))
                        }
                    }
                    .map { EditLayoutViewState.Navigate(NavClose) }
                    .cast(EditLayoutViewState::class.java)
                    .onErrorReturn {
                        logException(it)
                        // A failure reading the kit, or thrown by consume, becomes Error instead
                        // of Navigate, so no close is requested.
                        EditLayoutViewState.Error(it.localizedMessage ?: it.toString())
                    }

            }
        }

    // just return NavClose NavIntent
    private val closeActionProcessor: ObservableTransformer<CloseAction, EditLayoutViewState> =
        ObservableTransformer { closeActionObservable ->

            closeActionObservable.flatMap {
                Observable.just<EditLayoutViewState>(EditLayoutViewState.Navigate(NavClose))
            }
        }

    /**
     * Intents are handled on the io scheduler, so new states are emitted there. replay(1) hands
     * the latest state to late subscribers. autoConnect(0) connects upstream at once instead of
     * waiting for a subscriber. subscribeOn affects only later subscriptions to the replayed
     * stream.
     */
    private fun composeState(): Observable<EditLayoutViewState> =
        intentSubject
            .observeOn(Schedulers.io())
            .doOnNext { intent -> logDebug(TAG, "Received intent: ${intent.javaClass.simpleName}") }
            .map(this::actionFromIntent)
            .compose(actionProcessor)
            // These operations allow for a lot of independent subscribers, without chaining subscriptions up the wire
            .replay(1)
            .autoConnect(0)
            .subscribeOn(AndroidSchedulers.mainThread())


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Public API                                                                                 //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    override fun processIntents(intents: Observable<EditLayoutIntent>) {
        // Each call feeds another source into the same subject. If a source completes or errors,
        // the subject terminates and ignores later intents.
        intents.subscribe(intentSubject)
    }

    @MainThread
    override fun viewState(): Observable<EditLayoutViewState> {

        // Returns the same cached stream on every call, so all viewers share one pipeline.
        return _viewState
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Internal Processing                                                                        //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private fun actionFromIntent(intent: EditLayoutIntent): EditLayoutAction =
        when (intent) {

            // Init and retry both map to a full reload of the kit and its layouts.
            InitIntent ->
                LoadLayouts

            RetryClicked ->
                LoadLayouts


            is LayoutClicked ->
                SaveLayout(intent.layout)

            EditLayoutIntent.CloseClicked ->
                CloseAction
        }


    /**
     * Produces one copy of the kit per template layout. For example, a template with three layouts
     * yields three kits that differ only in layout. An empty template yields an empty list, which
     * is still shown as Loaded.
     */
    private fun applyLayoutsToCurrentKit() : Single<List<Kit>> = appRepo
        .singleKit()
        .map { kit ->
            kit.template.layouts.map { layout ->
                kit.copy(layout = layout)
            }
        }
}
