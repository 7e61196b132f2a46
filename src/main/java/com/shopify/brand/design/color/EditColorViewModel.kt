/*
 * Turns this screen's intents for choosing a kit's color set into a stream of view states.
 * processIntents feeds intents into a subject, and composeState maps each intent to an action. The
 * action processor hands each action type to one processor. These processors load restyled kits,
 * store a picked set as a temporary edit in the app repo, or emit navigation. Each load emits
 * Loading and then Loaded or Error, on a hot stream that keeps the last state for a view that
 * subscribes again.
 */
package com.shopify.brand.design.color

import androidx.annotation.MainThread
import androidx.lifecycle.ViewModel
import com.shopify.brand.core.MviViewModel
import com.shopify.brand.core.firebase.AssetRepo
import com.shopify.brand.core.logging.logDebug
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.ColorSetCategory
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.repo.AppIntent
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.core.util.applyColors
import com.shopify.brand.core.util.plus
import com.shopify.brand.design.color.EditColorAction.CloseAction
import com.shopify.brand.design.color.EditColorAction.LoadAllColorSets
import com.shopify.brand.design.color.EditColorAction.LoadColorSets
import com.shopify.brand.design.color.EditColorAction.SaveTempColors
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class EditColorViewModel @Inject constructor(
    private val appRepo: AppRepo,
    private val assetRepo: AssetRepo): ViewModel(), MviViewModel<EditColorIntent, EditColorViewState> {

  private val TAG: String = EditColorViewModel::class.java.simpleName

  /**
   * This subject is the only entry into composeState, so states flow only once processIntents has
   * subscribed it to a source of intents.
   */
  private val intentSubject : PublishSubject<EditColorIntent> = PublishSubject.create()

  /**
   * Built on the first viewState call, so every later caller shares the same hot stream instead of
   * building a new one.
   */
  private val _viewState: Observable<EditColorViewState> by lazy { composeState() }

  // Routes each action type to its own processor and merges the resulting states
  private val actionProcessor: ObservableTransformer<EditColorAction, EditColorViewState> =
      ObservableTransformer { actionObservable ->
        actionObservable.publish { sharedActions ->
          Observable.merge(
              sharedActions.ofType(LoadAllColorSets::class.java).compose(loadAllColorSetsProcessor),
              sharedActions.ofType(LoadColorSets::class.java).compose(loadColorSetProcessor),
              sharedActions.ofType(SaveTempColors::class.java).compose(saveTempColorsProcessor),
              sharedActions.ofType(CloseAction::class.java).compose(closeActionProcessor))
        }
      }

  private val loadAllColorSetsProcessor: ObservableTransformer<LoadAllColorSets, EditColorViewState> =
      ObservableTransformer { loadAllActionObservable ->
        loadAllActionObservable.flatMap {
          // The pair holds the kits restyled with every ALL color set and the current kit, which
          // is put in front of them below.
          applyColorSetsToCurrentKit(ColorSetCategory.ALL.identifier)
              .plus(appRepo.singleKit())
              .toObservable()
              .map { (kits, currentKit) ->
                val mutableKits = kits.toMutableList()
                // With 3 fetched sets and a custom current set, the list is current kit, its
                // template default at index 1, then the 3 restyled kits, 5 in all; when the
                // default is already in use, there are 4.
                mutableKits.add(0, currentKit)
                if (currentKit.colorSet != currentKit.template.defaultColorSet) {
                  mutableKits.add(
                      1, currentKit.copy(colorSet = currentKit.template.defaultColorSet))
                }
                EditColorViewState.Loaded(mutableKits.toList())
              }
              .cast(EditColorViewState::class.java)
              .onErrorReturn { error ->
                EditColorViewState.Error(error.localizedMessage ?: error.toString())
              }
              .startWith(EditColorViewState.Loading)
        }
      }

  /**
   * Other categories show only the kits built from that category's sets, without the current kit
   * or its default in front.
   */
  private val loadColorSetProcessor: ObservableTransformer<LoadColorSets, EditColorViewState> =
      ObservableTransformer { loadColorSetActionObservable ->
        loadColorSetActionObservable.flatMap { action ->
          applyColorSetsToCurrentKit(action.category)
              .toObservable()
              .map { EditColorViewState.Loaded(it) }
              .cast(EditColorViewState::class.java)
              .onErrorReturn { error ->
                EditColorViewState.Error(error.localizedMessage ?: error.toString())
              }
              .startWith(EditColorViewState.Loading)
        }
      }


  /**
   * Unlike the loads, this emits no Loading state.
   */
  private val saveTempColorsProcessor: ObservableTransformer<SaveTempColors, EditColorViewState> =
      ObservableTransformer { saveColorSetActionObservable ->
        saveColorSetActionObservable.flatMap { action ->
          val observable = appRepo.singleKit()
              .toObservable()
              .map {
                // The fetched kit itself is ignored, but if it cannot be read the result is Error
                // and the colors are never stored.
                AppIntent.EditTempColorSet(action.colors)
              }

          // consume runs before Navigate is emitted, so the palette editor opens only after the
          // temporary set has been handed over.
          observable.doOnNext { appRepo.consume(it) }
              .map { EditColorViewState.Navigate(NavIntent.NavEditPalette) }
              .cast(EditColorViewState::class.java)
              .onErrorReturn { e ->
                logException(e)
                EditColorViewState.Error(e.localizedMessage ?: e.toString())
              }
        }
      }


  /**
   * Each CloseAction maps directly to one Navigate(NavClose), with no data to load.
   */
  private val closeActionProcessor: ObservableTransformer<CloseAction, EditColorViewState> =
      ObservableTransformer { closeActionObservable ->
        closeActionObservable.flatMap {
          Observable.just<EditColorViewState>(EditColorViewState.Navigate(NavIntent.NavClose))
        }
      }

  @MainThread
  override fun viewState(): Observable<EditColorViewState> = _viewState

  private fun composeState(): Observable<EditColorViewState> {
    // Intents are handled off the main thread. replay(1) gives a new subscriber the latest state,
    // unless it is a Navigate, which is acted on once. autoConnect(0) connects at once without
    // waiting for one. Intents pushed into the PublishSubject before this runs are not seen.
    return intentSubject.observeOn(Schedulers.io())
        .doOnNext { logDebug(TAG, "Received intent: ${it.javaClass.simpleName}") }
        .map(this::actionFromIntent)
        .compose(actionProcessor)
        //turn into a hot observable
        .replay(1)
        .autoConnect(0)
        .skipWhile { it is EditColorViewState.Navigate }
        .subscribeOn(AndroidSchedulers.mainThread())
  }

  override fun processIntents(intents: Observable<EditColorIntent>) {
    // Because the subject subscribes as an observer, a completion or error from the view's stream
    // also ends the subject, and it takes no intents after that.
    intents.subscribe(intentSubject)
  }

  private fun actionFromIntent(intent: EditColorIntent) : EditColorAction {
    return when (intent) {
      EditColorIntent.InitIntent -> LoadAllColorSets(true)
      is EditColorIntent.CategoryClicked -> {
        // Tapping ALL reuses the full load, which keeps the current kit and its default in front.
        if (intent.category == ColorSetCategory.ALL.identifier) {
          LoadAllColorSets(false)
        } else {
          LoadColorSets(intent.category)
        }
      }
      // Retried like a tab tap, so ALL keeps the current kit and its default.
      is EditColorIntent.RetryClicked -> actionFromIntent(EditColorIntent.CategoryClicked(intent.category))
      is EditColorIntent.ColorSetClicked -> SaveTempColors(intent.colorSet.colors)
      EditColorIntent.CloseClicked -> CloseAction
    }
  }


  /**
   * Both the category's color sets and the current kit must arrive for applyColors to build the
   * list; a failure in either fails the Single and reaches the callers' onErrorReturn.
   */
  private fun applyColorSetsToCurrentKit(category: String) : Single<List<Kit>> {
    return assetRepo.colorSets(category)
        .plus(appRepo.singleKit())
        .map { (colors, kit) ->
          kit.applyColors(colors)
        }
  }
}
