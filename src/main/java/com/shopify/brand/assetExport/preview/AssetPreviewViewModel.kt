/*
 * Turns a stream of asset-preview intents into a stream of view states. Intents passed to
 * processIntents enter a subject and are each mapped to one action. The actions are split by type
 * into three processors, whose outputs are merged back into one state stream. Load and download
 * each fetch the export set and the single kit together, emitting a progress state first and then
 * a result or error state, while back emits a navigation state. The pipeline is built on the first
 * viewState call and replays its latest state.
 */
package com.shopify.brand.assetExport.preview

import androidx.annotation.MainThread
import androidx.lifecycle.ViewModel
import com.shopify.brand.assetExport.zipDownloadFileName
import com.shopify.brand.core.MviViewModel
import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.firebase.AssetRepo
import com.shopify.brand.core.firebase.UserDbRepo
import com.shopify.brand.core.logging.logDebug
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.core.util.plus
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class AssetPreviewViewModel @Inject constructor(
    private val appRepo: AppRepo,
    private val assetRepo: AssetRepo,
    private val userRepo: UserDbRepo,
    private val analytics: Analytics
) : ViewModel(), MviViewModel<AssetPreviewIntent, AssetPreviewViewState> {

    private val TAG = AssetPreviewViewModel::class.java.simpleName

    /**
     * A PublishSubject hands items only to current subscribers, so intents sent before viewState()
     * has first been called, which is what subscribes the pipeline, are not seen.
     */
    private val intentSubject: PublishSubject<AssetPreviewIntent> = PublishSubject.create()

    @MainThread
    override fun viewState(): Observable<AssetPreviewViewState> =
            _viewState

    /**
     * Lazy so the pipeline is assembled once, on the first viewState() call, and every later call
     * gets the same replayed stream.
     */
    private val _viewState by lazy {
        composeState()
    }

    private fun composeState(): Observable<AssetPreviewViewState> =
            intentSubject
                    .observeOn(Schedulers.io())
                    .doOnNext {
                        logDebug(TAG, "Received intent: ${it.javaClass.simpleName}")
                    }.map(this::actionFromIntent)
                    .compose(actionProcessor)
                    // keep the latest view state for late subscribers
                    .replay(1)
                    .autoConnect(0)
                    .subscribeOn(AndroidSchedulers.mainThread())

    private val actionProcessor =
            ObservableTransformer { actions: Observable<AssetPreviewAction> ->
                actions.publish { shared ->
                    Observable.merge(
                            shared
                                    .ofType(AssetPreviewAction.LoadPreviews::class.java)
                                    .compose(loadAssetPreviewsProcessor),
                            shared
                                    .ofType(AssetPreviewAction.StartDownload::class.java)
                                    .compose(startDownloadProcessor),
                            shared
                                    .ofType(AssetPreviewAction.BackAction::class.java)
                                    .compose(backActionProcessor)
                    )
                }
            }

    private val backActionProcessor =
            ObservableTransformer { actions: Observable<AssetPreviewAction.BackAction> ->
                actions
                        .flatMap {
                            // Back needs no data, so each BackAction becomes a single navigation
                            // state.
                            Observable.just(AssetPreviewViewState.Navigate(NavIntent.NavBack))
                        }
            }


    private val loadAssetPreviewsProcessor =
            ObservableTransformer { actions: Observable<AssetPreviewAction.LoadPreviews> ->
                actions.flatMap { action: AssetPreviewAction.LoadPreviews ->
                    assetRepo.exportSet(action.assetType)
                            .plus(appRepo.singleKit())
                            .toObservable()
                            .map {
                                // The combined result is read as a pair whose first is the export
                                // set and second the kit, which is why the arguments appear
                                // swapped here.
                                AssetPreviewViewState.PreviewsLoaded(
                                        it.second,
                                        it.first,
                                        action.assetType
                                )
                            }
                            .cast(AssetPreviewViewState::class.java)
                            .onErrorReturn {
                                logException(it)
                                // A failure of either fetch ends only this inner stream, with one
                                // Error state carrying the message or an empty string, so later
                                // actions are still handled.
                                AssetPreviewViewState.Error(it.localizedMessage.orEmpty())
                            }
                            .startWith(AssetPreviewViewState.Loading)

                }
            }

    private val startDownloadProcessor =
            ObservableTransformer { actions: Observable<AssetPreviewAction.StartDownload> ->
                actions.flatMap { action: AssetPreviewAction.StartDownload ->
                    assetRepo.exportSet(action.assetType)
                            .plus(appRepo.singleKit())
                            .toObservable()
                            .doOnNext {
                                val (_, kit) = it
                                // The download event is logged only when currentUserUid() returns
                                // a uid; with none, the export still proceeds.
                                userRepo.currentUserUid()?.let { uid ->
                                    analytics.assetDownload(action.assetType, kit.template.name, uid)
                                }
                            }
                            .map {
                                AssetPreviewViewState.ExportStarted(
                                        it.first.templates,
                                        it.second,
                                        action.assetType,
                                        zipDownloadFileName(it.first.type))
                            }
                            .cast(AssetPreviewViewState::class.java)
                            .onErrorReturn {
                                logException(it)
                                // Download failures map to ExportError with no message, unlike
                                // load failures.
                                AssetPreviewViewState.ExportError
                            }
                            .startWith(AssetPreviewViewState.ShowExportLoading)

                }
            }


    override fun processIntents(intents: Observable<AssetPreviewIntent>) {
        // The subject subscribes to the given stream, so each call adds another source, and a
        // terminal event from any source ends the subject for all of them.
        intents.subscribe(intentSubject)
    }

    private fun actionFromIntent(intent: AssetPreviewIntent):
            AssetPreviewAction = when (intent) {
        is AssetPreviewIntent.InitIntent ->
            AssetPreviewAction.LoadPreviews(
                    intent.assetType
            )

        is AssetPreviewIntent.DownloadClicked ->
            AssetPreviewAction.StartDownload(
                    intent.assetType
            )

        // BackClicked is matched by value rather than with is, and the when must cover every
        // intent type to compile as an expression.
        AssetPreviewIntent.BackClicked -> AssetPreviewAction.BackAction
    }
}
