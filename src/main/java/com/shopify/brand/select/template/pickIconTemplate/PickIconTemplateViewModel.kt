/*
 * Turns user intents from the pick-icon-template screen into view states through a one-way
 * reactive chain. Intents pushed into a subject are mapped to actions, actions become results
 * (loading and saving go through the shared action processor, back and browse-all map straight to
 * fixed results), and results become view states. The chain is built once, on the first
 * viewState() call, and that single replayed stream is shared by every caller. processIntents and
 * viewState() both feed or read the same subject, so intents only reach the chain once viewState()
 * has built it.
 */
package com.shopify.brand.select.template.pickIconTemplate

import androidx.annotation.MainThread
import androidx.lifecycle.ViewModel

import com.shopify.brand.core.MviViewModel
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.select.template.PickTemplateAction
import com.shopify.brand.select.template.PickTemplateAction.LoadTemplateAction
import com.shopify.brand.select.template.PickTemplateAction.SaveKitAction
import com.shopify.brand.select.template.PickTemplateActionProcessor
import com.shopify.brand.select.template.PickTemplateResult
import com.shopify.brand.select.template.pickIconTemplate.PickIconTemplateIntent.BackClicked
import com.shopify.brand.select.template.pickIconTemplate.PickIconTemplateIntent.BrowseAllClicked
import com.shopify.brand.select.template.pickIconTemplate.PickIconTemplateIntent.LoadTemplates
import com.shopify.brand.select.template.pickIconTemplate.PickIconTemplateIntent.TemplateClicked
import com.shopify.brand.select.template.pickIconTemplate.PickIconTemplateViewState.Error
import com.shopify.brand.select.template.pickIconTemplate.PickIconTemplateViewState.Loaded
import com.shopify.brand.select.template.pickIconTemplate.PickIconTemplateViewState.Loading
import com.shopify.brand.select.template.pickIconTemplate.PickIconTemplateViewState.Navigate

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

class PickIconTemplateViewModel
@Inject constructor(
  internal val sharedActionProcessor: PickTemplateActionProcessor
) : ViewModel(),
  MviViewModel<PickIconTemplateIntent, PickIconTemplateViewState> {

  private val TAG = PickIconTemplateViewModel::class.java.simpleName
  // Bridges processIntents and the state chain; a PublishSubject keeps nothing for late observers,
  // so intents sent before viewState() first builds the chain are dropped.
  private val intentSubject: PublishSubject<PickIconTemplateIntent> = PublishSubject.create()

  // publish gives all four ofType branches one shared upstream subscription, so each action is
  // routed to exactly one branch by its type instead of re-subscribing the source per branch.
  private val actionProcessor =
    ObservableTransformer<PickTemplateAction, PickTemplateResult> { actionObservable ->
      actionObservable.publish { sharedActions ->

        Observable.merge(
          arrayListOf<ObservableSource<PickTemplateResult>>(
            sharedActions.ofType(LoadTemplateAction::class.java)
              .compose(sharedActionProcessor.loadTemplatesAction),
            sharedActions.ofType(SaveKitAction::class.java)
              .compose(sharedActionProcessor.saveKitAction),
            sharedActions.ofType(PickTemplateAction.BackAction::class.java)
              .compose {
                it.flatMap { Observable.just(PickTemplateResult.BackResult) }
              },
            sharedActions.ofType(PickTemplateAction.BrowseAllTemplatesAction::class.java)
              .compose {
                it.flatMap { Observable.just(PickTemplateResult.BrowseAllPickTemplateResult) }
              }
          )
        )
      }
    }

  // Maps each result type to one view state, for example InFlight to Loading, Success to Loaded
  // with its kits, and SaveKitResult to Navigate(NavClose). A result of a type not listed here
  // produces no state.
  private val resultProcessor =
    ObservableTransformer<PickTemplateResult, PickIconTemplateViewState> { resultObservable ->
      resultObservable.publish { sharedResults ->

        Observable.merge(
          arrayListOf<ObservableSource<PickIconTemplateViewState>>(
            sharedResults.ofType(PickTemplateResult.LoadPickTemplateResult.Success::class.java)
              .compose {
                it.flatMap {
                  Observable.just(Loaded(it.kits))
                }
              },
            sharedResults.ofType(PickTemplateResult.SaveKitResult::class.java)
              .compose {
                it.flatMap { Observable.just(Navigate(NavIntent.NavClose)) }
              },
            sharedResults.ofType(PickTemplateResult.LoadPickTemplateResult.InFlight::class.java)
              .compose {
                it.flatMap { Observable.just(Loading) }
              },
            sharedResults.ofType(PickTemplateResult.BackResult::class.java)
              .compose {
                it.flatMap { Observable.just(Navigate(NavIntent.NavBack)) }
              },
            sharedResults.ofType(PickTemplateResult.LoadPickTemplateResult.Error::class.java)
              .compose {
                it.flatMap { Observable.just(Error) }
              },
            sharedResults.ofType(PickTemplateResult.BrowseAllPickTemplateResult::class.java)
              .compose {
                it.flatMap { Observable.just(Navigate(NavIntent.NavRestartPickTemplate)) }
              }
          )
        )
      }
    }

  // lazy means composeState runs only once, on first access, so every viewState() subscriber
  // shares the same chain and the same replay buffer.
  private val _viewState: Observable<PickIconTemplateViewState> by lazy { composeState() }

  private fun composeState(): Observable<PickIconTemplateViewState> {
    // The map and both processors run on the io scheduler after observeOn. replay(1) hands a new
    // subscriber, such as a re-created view, the latest state at once, and autoConnect(0) connects
    // the chain as soon as it is built instead of waiting for a subscriber.
    return intentSubject
      .observeOn(Schedulers.io())
      .map { actionFromIntent(it) }
      .compose(actionProcessor)
      .compose(resultProcessor)
      .replay(1)
      .autoConnect(0)
      .subscribeOn(AndroidSchedulers.mainThread())
  }

  override fun processIntents(intents: Observable<PickIconTemplateIntent>) {
    // The subject is subscribed to the given stream, so if that stream completes or errors the
    // subject terminates and the state chain ends with it.
    intents.subscribe(intentSubject)
  }

  @MainThread override fun viewState(): Observable<PickIconTemplateViewState> = _viewState

  // LoadTemplates always maps to LoadTemplateAction(true); TemplateClicked carries its previewKit
  // into the save action.
  private fun actionFromIntent(intent: PickIconTemplateIntent): PickTemplateAction {
    return when (intent) {
      is LoadTemplates ->
        LoadTemplateAction(true)
      is TemplateClicked ->
        SaveKitAction(intent.previewKit)
      is BackClicked ->
        PickTemplateAction.BackAction
      is BrowseAllClicked ->
        PickTemplateAction.BrowseAllTemplatesAction
    }
  }
}
