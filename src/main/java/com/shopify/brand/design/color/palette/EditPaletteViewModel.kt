/*
 * Turns a stream of palette-editing intents into a stream of view states. Each intent becomes an
 * action, and the action goes to a load or save processor. processIntents feeds intents into one
 * shared subject, and viewState lazily builds the pipeline once and replays the latest state.
 * viewState must be called before intents arrive, since a PublishSubject drops items it receives
 * while unsubscribed. Loading pairs the temp-colored kit with recent colors, while saving queues
 * repository edits and then asks to close.
 */
package com.shopify.brand.design.color.palette

import androidx.annotation.MainThread
import androidx.lifecycle.ViewModel
import com.shopify.brand.core.MviViewModel
import com.shopify.brand.core.logging.logDebug
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.asColorSet
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.core.repo.AppIntent
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.core.util.plus
import com.shopify.brand.design.color.palette.EditPaletteAction.LoadColors
import com.shopify.brand.design.color.palette.EditPaletteAction.SaveColors
import com.shopify.brand.design.color.palette.EditPaletteIntent.CloseClicked
import com.shopify.brand.design.color.palette.EditPaletteIntent.InitIntent
import com.shopify.brand.design.color.palette.EditPaletteIntent.SaveClicked
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class EditPaletteViewModel @Inject constructor(
    private val appRepo: AppRepo
) : ViewModel(), MviViewModel<EditPaletteIntent, EditPaletteViewState> {

    //////////
    // Props
    //////////

    private val TAG = EditPaletteViewModel::class.java.simpleName
    /**
     * This is the single sink for every intent stream passed to processIntents; it keeps no
     * history for late subscribers.
     */
    private val intentSubject: PublishSubject<EditPaletteIntent> = PublishSubject.create()

    // Composed lazily on first access of viewState()
    private val _viewState: Observable<EditPaletteViewState> by lazy { composeState() }


    ////////////
    // Actions
    ////////////

    private val actionProcessor =
        ObservableTransformer<EditPaletteAction, EditPaletteViewState> { actions ->
            actions.publish { shared ->
                Observable.merge(
                    shared.ofType(LoadColors::class.java).compose(loadColorsProcessor),
                    shared.ofType(SaveColors::class.java).compose(saveColorsProcessor)
                )
            }
        }

    /**
     * flatMap starts a new load for each LoadColors, so repeated init intents each produce their
     * own Loaded or Error state.
     */
    private val loadColorsProcessor: ObservableTransformer<LoadColors, EditPaletteViewState> =
        ObservableTransformer { actions ->
            actions.flatMap {
                // The kit's color set is swapped for the temp colors first, so Loaded shows the
                // palette being edited rather than the stored one.
                applyTempColorSetToKit()
                    .plus(appRepo.singleRecentColors())
                    .toObservable()
                    .map { (kit, recentColors) ->
                        // Concatenate and prioritize the foreground kitColorSet's colors with the recently cached ones, then return Loadeds.
                        val mergedColors = (kit.colorSet.colors + recentColors).distinct()
                        // distinct keeps the first occurrence, so kit colors lead: kit [A, B] with
                        // recent [B, C] gives [A, B, C].
                        EditPaletteViewState.Loaded(kit, mergedColors)
                    }
                    .cast(EditPaletteViewState::class.java)
                    .onErrorReturn { exception ->
                        logException(exception)
                        // Because the error is caught inside flatMap, only this load fails and
                        // later intents are still processed; toString covers exceptions without a
                        // message.
                        EditPaletteViewState.Error(exception.localizedMessage ?: exception.toString())
                    }
            }
        }

    /**
     * The repository calls run on the io thread chosen in composeState, and each save action then
     * emits exactly one Navigate(NavClose).
     */
    private val saveColorsProcessor: ObservableTransformer<SaveColors, EditPaletteViewState> =
        ObservableTransformer { actions ->
            actions.doOnNext { action ->
                // Enqueue CACHING the recent arrangement to AppRepo.
                val truncatedRecentColors = action.recentColors.take(20)
                // Only the first 20 recent colors are sent: a list of 25 sends 20, and a list of 5
                // sends all 5.
                appRepo.consume(AppIntent.EditRecentColors(truncatedRecentColors))
                // A null currentColors skips the color-set update, so only the recent colors are
                // stored.
                action.currentColors?.let {
                    // Enqueue UPDATING the current arrangement to AppRepo.
                    appRepo.consume(AppIntent.EditColorSet(
                        colorSet = it.asColorSet()
                    ))
                }
            }
                .map { EditPaletteViewState.Navigate(NavIntent.NavClose) }
                .cast(EditPaletteViewState::class.java)
                .onErrorReturn { exception ->
                    logException(exception)
                    // Exceptions thrown by either consume call surface here as an Error state
                    // instead of a Navigate.
                    EditPaletteViewState.Error(exception.localizedMessage ?: exception.toString())
                }
        }


    //////////////////////
    // Core View Methods
    //////////////////////

    // Single, shared composed state
    private fun composeState(): Observable<EditPaletteViewState> =
        intentSubject
            .observeOn(Schedulers.io())
            .doOnNext { logDebug(TAG, "Received intent: ${it.javaClass.simpleName}") }
            .map { actionFromIntent(it) }
            .compose(actionProcessor)
            .replay(1)
            .autoConnect(0) // Stay subscribed forever
            .subscribeOn(AndroidSchedulers.mainThread())  // Subscribe on mainThread

    /**
     * Each call adds another subscription into the same subject; because the subject is the
     * observer, a completing or failing intents stream also terminates it.
     */
    override fun processIntents(intents: Observable<EditPaletteIntent>) {
        intents.subscribe(intentSubject)
    }

    /**
     * The first call composes and connects the pipeline, and every later call gets the same
     * replayed observable.
     */
    @MainThread
    override fun viewState(): Observable<EditPaletteViewState> = _viewState


    //////////////
    // Functions
    //////////////

    // Translates an Intent to an Action.
    private fun actionFromIntent(intent: EditPaletteIntent): EditPaletteAction {
        // Save and close both become SaveColors and differ only in whether current colors are
        // passed, so closing still records recent colors.
        return when (intent) {
            InitIntent -> LoadColors
            is SaveClicked -> SaveColors(recentColors = intent.recentColors, currentColors = intent.currentColors)
            is CloseClicked -> SaveColors(recentColors = intent.recentColors)
        }
    }

    /**
     * This returns a copy of the stored kit whose color set is built from the temp colors; the kit
     * object from singleKit itself is not modified.
     */
    internal fun applyTempColorSetToKit(): Single<Kit> =
        appRepo.singleKit()
            .plus(appRepo.singleTempColors())
            .map { (kit, tempColors) ->
                kit.copy(colorSet = tempColors.asColorSet())
            }

}
