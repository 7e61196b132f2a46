/*
 * Runs the asset list screen as one reactive pipeline: intents pushed through processIntents are
 * turned into actions, each action class goes to its own transformer, and every transformer emits
 * view states into a single shared stream. Intents are observed on the io scheduler, so repository
 * reads, analytics and rating-state writes run there. Loading combines the kit, the export sets
 * and the stored rating state. Downloads combine one export set with the kit. Rating prompt taps
 * move through a small state machine that is saved through the progress repo. The remaining
 * actions map straight to Navigate or dialog states.
 */
package com.shopify.brand.assetExport.list

import androidx.annotation.MainThread
import androidx.lifecycle.ViewModel
import com.shopify.brand.assetExport.list.AssetListAction.BackAction
import com.shopify.brand.assetExport.list.AssetListAction.DiscardAction
import com.shopify.brand.assetExport.list.AssetListAction.LoadAssetList
import com.shopify.brand.assetExport.list.AssetListAction.LoadAssetPreview
import com.shopify.brand.assetExport.list.AssetListAction.OverflowAction
import com.shopify.brand.assetExport.list.AssetListAction.StartDownload
import com.shopify.brand.assetExport.list.AssetListAction.UpdateRatingState
import com.shopify.brand.assetExport.list.AssetListViewState.Error
import com.shopify.brand.assetExport.list.AssetListViewState.ExportError
import com.shopify.brand.assetExport.list.AssetListViewState.ExportStarted
import com.shopify.brand.assetExport.list.AssetListViewState.ListLoaded
import com.shopify.brand.assetExport.list.AssetListViewState.Loading
import com.shopify.brand.assetExport.list.AssetListViewState.Navigate
import com.shopify.brand.assetExport.list.AssetListViewState.PromptLoaded
import com.shopify.brand.assetExport.list.AssetListViewState.ShowDiscardDialog
import com.shopify.brand.assetExport.list.AssetListViewState.ShowExportLoading
import com.shopify.brand.assetExport.list.RatingPromptResponse.NEGATIVE
import com.shopify.brand.assetExport.list.RatingPromptResponse.POSITIVE
import com.shopify.brand.assetExport.zipDownloadFileName
import com.shopify.brand.core.MviViewModel
import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.firebase.AssetRepo
import com.shopify.brand.core.firebase.UserDbRepo
import com.shopify.brand.core.logging.logDebug
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.ExportSet
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.core.progress.AppProgressRepo
import com.shopify.brand.core.progress.RatingState
import com.shopify.brand.core.progress.TaskIntent
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.core.util.plus
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class AssetListViewModel @Inject constructor(
    private val assetRepo: AssetRepo,
    private val appRepo: AppRepo,
    private val userRepo: UserDbRepo,
    private val analytics: Analytics,
    private val progressRepo: AppProgressRepo
) : ViewModel(), MviViewModel<AssetListIntent, AssetListViewState> {

    private val TAG = AssetListViewModel::class.java.simpleName
    /**
     * A PublishSubject keeps nothing, so any intent sent before _viewState is built has no
     * subscriber and is lost; viewState() has to be read before intents start flowing.
     */
    private val intentSubject = PublishSubject.create<AssetListIntent>()
    /**
     * Because this is lazy, the pipeline is built once, on the first viewState() call, and every
     * caller shares the same replayed stream.
     */
    private val _viewState by lazy { composeState() }

    /**
     * publish gives all seven ofType branches one shared subscription, so each action is mapped
     * once and reaches only the branch for its class; an action class not listed here produces no
     * state.
     */
    private val actionProcessor = ObservableTransformer<AssetListAction, AssetListViewState> { actionObservable ->
        actionObservable.publish { sharedActions ->
            Observable.mergeArray(
                sharedActions.ofType(LoadAssetList::class.java).compose(loadAssetListProcessor),
                sharedActions.ofType(UpdateRatingState::class.java).compose(updateRatingStateProcessor),
                sharedActions.ofType(LoadAssetPreview::class.java).compose(loadAssetPreviewProcessor),
                sharedActions.ofType(StartDownload::class.java).compose(startDownloadProcessor),
                sharedActions.ofType(OverflowAction::class.java).compose(overflowActionProcessor),
                sharedActions.ofType(DiscardAction::class.java).compose(discardActionProcessor),
                sharedActions.ofType(BackAction::class.java).compose(backActionProcessor))
        }
    }

    private val loadAssetListProcessor = ObservableTransformer<LoadAssetList, AssetListViewState> {
        it.flatMap {
            // The two sources are combined into one result that is unpacked below as (kit,
            // exportSets).
            val loadAssetList = appRepo.singleKit() + assetRepo.exportSets()
            // firstOrError takes only the rating state stored now, so this load completes instead
            // of following later changes; an empty source fails and becomes an Error state.
            val loadRatingState = progressRepo.ratingState().firstOrError()
            (loadAssetList + loadRatingState)
                .toObservable()
                .map { (assetList, state) ->
                    val (kit, exportSets) = assetList
                    // Loading is emitted first, then ListLoaded with the export sets in
                    // DISPLAY_COMPARATOR order; any failure ends the load with Error holding the
                    // message, or an empty string if there is none.
                    ListLoaded(
                        kit,
                        exportSets.sortedWith(ExportSet.DISPLAY_COMPARATOR),
                        state
                    )
                }
                .cast(AssetListViewState::class.java)
                .startWith(Loading)
                .onErrorReturn { Error(it.localizedMessage.orEmpty()) }
        }
    }

    /**
     * The next rating state is chosen from the value stored in the repo, not from
     * action.currentRatingState.
     */
    private val updateRatingStateProcessor = ObservableTransformer<UpdateRatingState, AssetListViewState> { ratingPromptAction ->
        ratingPromptAction.flatMap { action ->
            progressRepo.ratingState().firstOrError().toObservable().map { currentRatingState ->
                when (action.response) {
                    POSITIVE -> handlePositiveResponse(currentRatingState)
                    NEGATIVE -> handleNegativeResponse(currentRatingState)
                }
            }.cast(AssetListViewState::class.java)
                .onErrorReturn { Error(it.localizedMessage.orEmpty()) }
        }
    }

    private val loadAssetPreviewProcessor = ObservableTransformer<LoadAssetPreview, AssetListViewState> {
        it.flatMap { action ->
            Observable.just(Navigate(NavIntent.NavAssetPreview(action.type)))
        }
    }

    /**
     * The view gets ShowExportLoading right away, then either ExportStarted or, after the error is
     * logged, ExportError.
     */
    private val startDownloadProcessor = ObservableTransformer<StartDownload, AssetListViewState> {
        it.flatMap { action ->
            (assetRepo.exportSet(action.assetType) + appRepo.singleKit())
                .toObservable()
                .doOnNext { (_, kit) ->
                    userRepo.currentUserUid()?.let {
                        analytics.assetDownload(action.assetType, kit.template.name, it)
                    }
                }
                .map { (exportSet, kit) ->
                    val templates = exportSet.templates
                    val assetType = action.assetType
                    // The zip name comes from exportSet.type as loaded from the repo, not from the
                    // requested action.assetType.
                    val sharedFileName = zipDownloadFileName(exportSet.type)
                    ExportStarted(templates, kit, assetType, sharedFileName)
                }
                .cast(AssetListViewState::class.java)
                .onErrorReturn {
                    logException(it)
                    ExportError
                }
                .startWith(ShowExportLoading)
        }
    }

    private val overflowActionProcessor = ObservableTransformer<OverflowAction, AssetListViewState> { overflowObservable ->
        overflowObservable
            .flatMap { action ->
                if (action.option === AssetListOverflowOption.CREATE_NEW_LOGO) {
                    Observable.just(ShowDiscardDialog)
                } else {
                    val intent: NavIntent = when (action.option) {
                        AssetListOverflowOption.PRIVACY_POLICY -> NavIntent.NavPrivacyPolicy
                        AssetListOverflowOption.TERMS_OF_SERVICE -> NavIntent.NavTermsOfService
                        AssetListOverflowOption.CONTACT_US -> NavIntent.NavFeedbackEmail
                        // The when has to cover every option to be used as an expression; the if
                        // above already filters out this case, so this branch does not throw.
                        AssetListOverflowOption.CREATE_NEW_LOGO -> throw IllegalStateException("Create new logo does allow for navigation")
                    }
                    Observable.just(Navigate(intent))
                }.cast(AssetListViewState::class.java)
            }
    }

    private val discardActionProcessor = ObservableTransformer<DiscardAction, AssetListViewState> {
        it.flatMap { Observable.just(Navigate(NavIntent.NavOnboarding)) }
    }

    private val backActionProcessor = ObservableTransformer<BackAction, AssetListViewState> {
        it.flatMap { Observable.just(Navigate(NavIntent.NavBack)) }
    }

    override fun processIntents(intents: Observable<AssetListIntent>) {
        // Every item, completion and error from the view's stream is forwarded into intentSubject;
        // a completion or error ends the subject, and with it the state stream, for good.
        intents.subscribe(intentSubject)
    }

    @MainThread
    override fun viewState(): Observable<AssetListViewState> = _viewState

    /**
     * observeOn puts intent mapping and every processor on io. replay(1) gives new subscribers the
     * latest state. autoConnect(0) connects at once, without waiting for a subscriber. Subscribers
     * attach to the replayed stream on the main thread.
     */
    private fun composeState(): Observable<AssetListViewState> =
        intentSubject
            .observeOn(Schedulers.io())
            .doOnNext {
                logDebug(TAG, "Received intent: ${it.javaClass.simpleName}")
            }
            .map(this::actionFromIntent)
            .compose(actionProcessor)
            .replay(1)
            .autoConnect(0)
            .subscribeOn(AndroidSchedulers.mainThread())

    /**
     * Each intent becomes exactly one action; simple intents map to singleton actions, and the
     * others carry their asset type, response or option across.
     */
    private fun actionFromIntent(intent: AssetListIntent): AssetListAction = when (intent) {
        AssetListIntent.InitIntent -> LoadAssetList
        is AssetListIntent.AssetClicked -> LoadAssetPreview(intent.assetType)
        is AssetListIntent.DownloadClicked -> StartDownload(intent.assetType)
        is AssetListIntent.RatingPromptClicked -> UpdateRatingState(intent.response, intent.currentRatingState)
        is AssetListIntent.OverflowItemClicked -> OverflowAction(intent.option)
        AssetListIntent.DiscardLogoClicked -> DiscardAction
        AssetListIntent.BackClicked -> BackAction
    }

    /**
     * The next state is saved before anything is returned, but the returned view state depends on
     * the old state. For example, INITIAL saves RATING and shows PromptLoaded(RATING), while
     * RATING saves DONE and navigates to the app listing.
     */
    private fun handlePositiveResponse(currentRatingState: RatingState): AssetListViewState {
        val state = nextPositiveState(currentRatingState)
        // The state is saved as a side effect inside map on the io thread, so it is written before
        // the view state reaches the view.
        progressRepo.consume(TaskIntent.RatingPromptTaskIntent(state))
        return when (currentRatingState) {
            RatingState.RATING -> Navigate(NavIntent.NavAppListing)
            RatingState.FEEDBACK -> Navigate(NavIntent.NavFeedbackEmail)
            else -> PromptLoaded(state)
        }
    }

    /**
     * For example, INITIAL saves FEEDBACK and shows it. RATING saves SEEN, but the view gets DONE,
     * so the prompt closes while the stored state keeps SEEN apart from DONE.
     */
    private fun handleNegativeResponse(currentRatingState: RatingState): AssetListViewState {
        val state = nextNegativeState(currentRatingState)
        progressRepo.consume(TaskIntent.RatingPromptTaskIntent(state))
        return if (state == RatingState.SEEN) {
            AssetListViewState.PromptLoaded(RatingState.DONE)
        } else {
            AssetListViewState.PromptLoaded(state)
        }
    }

    /**
     * A positive answer leads from INITIAL to RATING; every other state goes to DONE, and DONE
     * stays DONE.
     */
    private fun nextPositiveState(ratingState: RatingState): RatingState {
        return when (ratingState) {
            RatingState.INITIAL -> RatingState.RATING
            RatingState.RATING -> RatingState.DONE
            RatingState.FEEDBACK -> RatingState.DONE
            RatingState.SEEN -> RatingState.DONE
            RatingState.DONE -> RatingState.DONE
        }
    }

    /**
     * A negative answer leads from INITIAL to FEEDBACK and from RATING to SEEN; every other state
     * goes to DONE.
     */
    private fun nextNegativeState(ratingState: RatingState): RatingState {
        return when (ratingState) {
            RatingState.INITIAL -> RatingState.FEEDBACK
            RatingState.RATING -> RatingState.SEEN
            RatingState.FEEDBACK -> RatingState.DONE
            RatingState.SEEN -> RatingState.DONE
            RatingState.DONE -> RatingState.DONE
        }
    }
}
