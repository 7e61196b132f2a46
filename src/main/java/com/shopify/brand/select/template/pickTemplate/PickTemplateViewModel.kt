/*
 * Turns UI intents from the template-picking screen into view states. Intents fed in through
 * processIntents pass through a shared subject and are mapped to actions on an io thread. The
 * actions are routed by type to the injected processor's transformers, or to a local back handler,
 * to produce results. Those results are routed by type again and mapped to view states: loading,
 * loaded kits, error or navigation. The state stream is built once, on the first call to
 * viewState(), and it replays the latest state to each new subscriber.
 */
package com.shopify.brand.select.template.pickTemplate

import androidx.annotation.MainThread
import androidx.lifecycle.ViewModel
import com.shopify.brand.core.MviViewModel
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.select.template.PickTemplateAction
import com.shopify.brand.select.template.PickTemplateActionProcessor
import com.shopify.brand.select.template.PickTemplateResult
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

/* PickTemplateViewModel - connects PickTemplate actionProcessor and resultProcessor to
    fetch the kits and provide view state to the Ui layer */
class PickTemplateViewModel @Inject constructor(
        private val sharedActionProcessor: PickTemplateActionProcessor,
        private val appRepo: AppRepo
) : ViewModel(),
        MviViewModel<PickTemplateIntent, PickTemplateViewState> {

    private val TAG: String = PickTemplateViewModel::class.java.simpleName
    /**
     * A PublishSubject keeps no values, so intents sent before _viewState is first read reach no
     * observer and are lost. viewState() therefore has to be read before intents are fed in.
     */
    private val intentSubject: PublishSubject<PickTemplateIntent> = PublishSubject.create()
    /**
     * This is lazy so that composeState runs only after construction, once actionProcessor and
     * resultProcessor are set. resultProcessor is declared below this line, so building the chain
     * eagerly here would see it still null.
     */
    private val _viewState: Observable<PickTemplateViewState> by lazy { composeState() }

    /**
     * publish gives the three ofType branches one shared upstream subscription. Each action is
     * therefore handled once, by the branch matching its type. A back action needs no work and
     * becomes BackResult at once.
     */
    private val actionProcessor = ObservableTransformer<PickTemplateAction, PickTemplateResult> { actionsObservable ->
        actionsObservable.publish { sharedActions ->
            Observable.merge(
                    sharedActions.ofType(PickTemplateAction.LoadTemplateAction::class.java).compose(sharedActionProcessor.loadTemplatesAction),
                    sharedActions.ofType(PickTemplateAction.SaveKitAction::class.java).compose(sharedActionProcessor.saveKitAction),
                    sharedActions.ofType(PickTemplateAction.BackAction::class.java).compose { backAction ->
                        backAction.flatMap { Observable.just(PickTemplateResult.BackResult) }
                    }
            )
        }
    }

    /**
     * With replay(1) and autoConnect(0), the chain connects as soon as it is built and keeps
     * running with no subscribers. A view that subscribes later gets the most recent state
     * immediately. observeOn moves intent mapping and processing off the main thread.
     */
    private fun composeState(): Observable<PickTemplateViewState> {

        return intentSubject
                .observeOn(Schedulers.io())
                .map { actionFromIntent(it) }
                .compose(actionProcessor)
                .compose(resultProcessor)
                .replay(1)
                .autoConnect(0)
                .subscribeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Result types with no branch here are dropped and produce no state. InFlight maps to Loading,
     * and Success maps to Loaded carrying its kits.
     */
    private val resultProcessor = ObservableTransformer<PickTemplateResult, PickTemplateViewState> { resultsObservable ->
        resultsObservable.publish { sharedResults ->
            Observable.merge(arrayListOf(
                    sharedResults.ofType(PickTemplateResult.LoadPickTemplateResult.Success::class.java).compose { loadTemplatesResult ->
                        loadTemplatesResult.flatMap { Observable.just(PickTemplateViewState.Loaded(it.kits)) }
                    },
                    sharedResults.ofType(PickTemplateResult.SaveKitResult::class.java).compose { saveKitResult ->
                        saveKitResult.flatMap {
                            // Every SaveKitResult, whatever its content, navigates to the
                            // edit-logo screen.
                            Observable.just(PickTemplateViewState.Navigate(NavIntent.NavEditLogo))
                        }
                    },
                    sharedResults.ofType(PickTemplateResult.LoadPickTemplateResult.InFlight::class.java).compose { loadingTemplates ->
                        loadingTemplates.flatMap { Observable.just(PickTemplateViewState.Loading) }
                    },
                    sharedResults.ofType(PickTemplateResult.BackResult::class.java).compose { backResult ->
                        backResult.flatMap { Observable.just(PickTemplateViewState.Navigate(NavIntent.NavBack)) }
                    },
                    sharedResults.ofType(PickTemplateResult.LoadPickTemplateResult.Error::class.java).compose { loadTemplatesError ->
                        loadTemplatesError.flatMap { Observable.just(PickTemplateViewState.Error) }
                    }
            ))
        }
    }

    override fun processIntents(intents: Observable<PickTemplateIntent>) {
        // Each call adds another source to the same subject. If any source completes or errors,
        // the subject terminates, and the whole state stream ends with it.
        intents.subscribe(intentSubject)
    }

    @MainThread
    override fun viewState(): Observable<PickTemplateViewState> {
        return _viewState
    }

    private fun actionFromIntent(intent: PickTemplateIntent): PickTemplateAction {
        // Loading always asks for all templates, with iconsOnly set to false. A new intent type
        // needs its own branch here.
        return when (intent) {
            is PickTemplateIntent.LoadTemplatesIntent -> PickTemplateAction.LoadTemplateAction(iconsOnly = false)
            is PickTemplateIntent.TemplateClicked -> PickTemplateAction.SaveKitAction(intent.previewKit)
            is PickTemplateIntent.BackClicked -> PickTemplateAction.BackAction
        }
    }
}
