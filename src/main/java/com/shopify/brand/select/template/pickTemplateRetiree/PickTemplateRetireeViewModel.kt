/*
 * MVI view model for choosing a template for a kit. Intents from processIntents go into
 * intentSubject, become actions in actionFromIntent, and are split by type into processors whose
 * state streams are merged and replayed by viewState. The state stream is built lazily on the
 * first viewState call. Because the subject keeps no history, intents sent before that call reach
 * no subscriber.
 */
package com.shopify.brand.select.template.pickTemplateRetiree

import androidx.annotation.MainThread
import androidx.lifecycle.ViewModel

import com.shopify.brand.core.MviViewModel
import com.shopify.brand.core.firebase.AssetRepo
import com.shopify.brand.core.firebase.BasicGenerateAssetsRepo
import com.shopify.brand.core.firebase.GenerateAssetsRepo
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.LogoTemplate
import com.shopify.brand.core.nav.NavIntent.NavRestartEditLogo
import com.shopify.brand.core.repo.AppIntent
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.core.util.plus
import com.shopify.brand.select.template.pickTemplateRetiree.PickTemplateRetireeViewState.AssetDownloadError
import com.shopify.brand.select.template.pickTemplateRetiree.PickTemplateRetireeViewState.AssetDownloadLoading
import com.shopify.brand.select.template.pickTemplateRetiree.PickTemplateRetireeViewState.AssetDownloadSuccess
import com.shopify.brand.select.template.pickTemplateRetiree.PickTemplateRetireeViewState.HideDownloadDialog
import com.shopify.brand.select.template.pickTemplateRetiree.PickTemplateRetireeViewState.Navigate
import com.shopify.brand.select.template.pickTemplateRetiree.PickTemplateRetireeViewState.ShowDownloadDialog
import com.shopify.brand.select.template.pickTemplateRetiree.PickTemplateRetireeViewState.TemplatesError
import com.shopify.brand.select.template.pickTemplateRetiree.PickTemplateRetireeViewState.TemplatesLoaded
import com.shopify.brand.select.template.pickTemplateRetiree.PickTemplateRetireeViewState.TemplatesLoading
import com.shopify.brand.select.template.pickTemplateRetiree.RetiredAssetsPromptViewState.UpdateAvailable
import com.shopify.brand.select.template.pickTemplateRetiree.RetiredAssetsPromptViewState.UpdateUnavailable

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class PickTemplateRetireeViewModel @Inject constructor(
    private val appRepo: AppRepo,
    private val assetRepo: AssetRepo,
    private val generateAssetsRepo: GenerateAssetsRepo
) : ViewModel(), MviViewModel<PickTemplateRetireeIntent, PickTemplateRetireeViewState> {

    private val TAG = PickTemplateRetireeViewModel::class.java.simpleName

    /**
     * A PublishSubject only forwards intents to current subscribers. That subscriber appears when
     * _viewState is first built.
     */
    private val intentSubject = PublishSubject.create<PickTemplateRetireeIntent>()
    /**
     * Reading this runs composeState once. autoConnect(0) then connects the pipeline right away.
     */
    private val _viewState by lazy { composeState() }

    /**
     * publish shares one upstream subscription among the five ofType branches, so each action
     * reaches only the branch for its type. DownloadOldLogo and DismissPrompt need no work and map
     * straight to showing or hiding the download dialog.
     */
    private val actionProcessor = ObservableTransformer<PickTemplateRetireeAction, PickTemplateRetireeViewState> { actionsObservable ->
        actionsObservable.publish { sharedActions ->
            Observable.merge(listOf(
                sharedActions.ofType(PickTemplateRetireeAction.LoadTemplates::class.java).compose(loadTemplatesProcessor),
                sharedActions.ofType(PickTemplateRetireeAction.SaveKit::class.java).compose(saveKitProcessor),
                sharedActions.ofType(PickTemplateRetireeAction.DownloadOldLogo::class.java).compose { it.flatMap { Observable.just(ShowDownloadDialog) } },
                sharedActions.ofType(PickTemplateRetireeAction.DismissPrompt::class.java).compose { it.flatMap { Observable.just(HideDownloadDialog) } },
                sharedActions.ofType(PickTemplateRetireeAction.GenerateAssets::class.java).compose(generateAssetsProcessor)
            ))
        }
    }

    /**
     * Each GenerateAssets action first emits AssetDownloadLoading, then either
     * AssetDownloadSuccess with the email from the response or AssetDownloadError for an Error
     * response. flatMap lets overlapping requests run at once and interleave their states.
     */
    internal val generateAssetsProcessor = ObservableTransformer<PickTemplateRetireeAction.GenerateAssets, PickTemplateRetireeViewState> { generateAssetsObservable ->
        generateAssetsObservable.flatMap { action ->
            generateAssetsRepo
                .generateAssets(action.email)
                .toObservable()
                .map { response ->
                    when(response) {
                        is BasicGenerateAssetsRepo.GenerateAssetsResponse.Success -> AssetDownloadSuccess(response.email)
                        is BasicGenerateAssetsRepo.GenerateAssetsResponse.Error -> AssetDownloadError
                    }
                }
                .cast(PickTemplateRetireeViewState::class.java)
                .onErrorReturn { e ->
                    logException(e)

                    // A thrown error becomes the same error state. Only this inner per-action
                    // stream ends, and the outer action stream keeps running.
                    AssetDownloadError
                }
                .startWith(AssetDownloadLoading)
        }
    }

    /**
     * Each LoadTemplates emits TemplatesLoading first, then reads the industry and fetches that
     * industry's templates together with the current kit. Every template is restyled with the kit,
     * and the template the kit already uses is moved to the front.
     */
    internal val loadTemplatesProcessor = ObservableTransformer<PickTemplateRetireeAction.LoadTemplates, PickTemplateRetireeViewState> { loadTemplatesObservable ->
        loadTemplatesObservable.flatMap {
            // Everything after the industry lookup, including the template fetch and the mapping
            // below, runs on the IO scheduler.
            appRepo.singleIndustry()
                .observeOn(Schedulers.io())
                .flatMap {
                    // The result is destructured below as (choices, kit): the template list and
                    // the current kit.
                    assetRepo.logoTemplates(it).plus(appRepo.singleKit())
                }
                .toObservable()
                .map { (choices, kit) ->
                    val templatesWithKitColors = choices.applyKitToTemplates(kit).toMutableList()

                    val specifiedTemplateViewState: TemplatesLoaded
                    // Templates are matched by name only, and the first template whose name equals
                    // the kit's template name wins.
                    val kitTemplateSpecified: Kit? = templatesWithKitColors.firstOrNull {
                        it.template.name == kit.template.name
                    }

                    // Example: with templates A, B, C and the kit on B, the list becomes [kit on
                    // B, A, C] with UpdateAvailable. With no name match, A, B, C stay in fetched
                    // order with UpdateUnavailable.
                    if (kitTemplateSpecified != null) {
                        templatesWithKitColors.remove(kitTemplateSpecified)

                        // The kit's own icon is kept only when the matched layout has an icon and
                        // the kit has one. Otherwise the template's default icon is used.
                        val icon = if (kitTemplateSpecified.layout.hasIcon() && kit.icon != null) {
                            kit.icon
                        } else {
                            kitTemplateSpecified.template.defaultIcon
                        }
                        // The front entry copies the saved kit, so it keeps the kit's own font and
                        // color sets. The other entries carry template defaults.
                        templatesWithKitColors.add(0, kit.copy(
                            template = kitTemplateSpecified.template,
                            icon = icon,
                            layout = kitTemplateSpecified.layout
                        ))

                        specifiedTemplateViewState = TemplatesLoaded(templatesWithKitColors, UpdateAvailable)
                    } else {
                        specifiedTemplateViewState = TemplatesLoaded(templatesWithKitColors, UpdateUnavailable)
                    }

                    specifiedTemplateViewState
                }
                .cast(PickTemplateRetireeViewState::class.java)
                .onErrorReturn { e ->
                    logException(e)

                    // localizedMessage may be null, and orEmpty turns that into an empty message.
                    TemplatesError(e.localizedMessage.orEmpty())
                }
                .startWith(TemplatesLoading)
        }
    }

    /**
     * Each SaveKit hands the chosen kit to appRepo as an EditKit intent, then emits a state that
     * navigates to restart the logo editor.
     */
    internal val saveKitProcessor = ObservableTransformer<PickTemplateRetireeAction.SaveKit, PickTemplateRetireeViewState> { saveKitObservable ->
        saveKitObservable
            .doOnNext {
                appRepo.consume(AppIntent.EditKit(it.kit))
            }
            .map { Navigate(NavRestartEditLogo) }
            .cast(PickTemplateRetireeViewState::class.java)
            .onErrorReturn { e ->
                logException(e)

                // This sits on the shared SaveKit stream, not on a per-action inner stream. After
                // one error, this branch completes and emits nothing for later SaveKit actions.
                TemplatesError(e.localizedMessage.orEmpty())
            }
    }

    /**
     * Intents move to the IO scheduler and are turned into actions and then states. replay(1)
     * hands the latest state to any view that subscribes again, and subscription happens on the
     * main thread.
     */
    private fun composeState(): Observable<PickTemplateRetireeViewState> {
        return intentSubject
            .observeOn(Schedulers.io())
            .map(this::actionFromIntent)
            .compose(actionProcessor)
            .replay(1)
            .autoConnect(0)
            .subscribeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The subject subscribes as an observer. If this source completes or errors, the subject
     * terminates and ignores intents from any later call.
     */
    override fun processIntents(intents: Observable<PickTemplateRetireeIntent>) {
        intents.subscribe(intentSubject)
    }

    /**
     * Every call returns the same cached stream.
     */
    @MainThread
    override fun viewState(): Observable<PickTemplateRetireeViewState> {
        return _viewState
    }

    /**
     * TemplateClicked and UseNewVersionClicked both become SaveKit with the intent's kit. The when
     * has no else branch, so each new intent type needs a branch here.
     */
    private fun actionFromIntent(intent: PickTemplateRetireeIntent): PickTemplateRetireeAction {
        return when (intent) {
            is PickTemplateRetireeIntent.InitIntent -> PickTemplateRetireeAction.LoadTemplates
            is PickTemplateRetireeIntent.TemplateClicked -> PickTemplateRetireeAction.SaveKit(intent.kit)
            is PickTemplateRetireeIntent.UseNewVersionClicked -> PickTemplateRetireeAction.SaveKit(intent.kit)
            is PickTemplateRetireeIntent.DownloadOldLogoClicked -> PickTemplateRetireeAction.DownloadOldLogo
            is PickTemplateRetireeIntent.DownloadAssetsCancelClicked -> PickTemplateRetireeAction.DismissPrompt
            is PickTemplateRetireeIntent.DownloadAssetsConfirmClicked -> PickTemplateRetireeAction.GenerateAssets(intent.email)
        }
    }

    /**
     * Each template becomes a copy of the kit with that template's default font set, color set,
     * icon and first layout. A template with no layouts throws here, and onErrorReturn upstream
     * turns that into TemplatesError.
     */
    private fun List<LogoTemplate>.applyKitToTemplates(kit: Kit): List<Kit> {
        return map {
            kit.copy(
                template = it,
                fontSet = it.defaultFontSet,
                colorSet = it.defaultColorSet,
                icon = it.defaultIcon,
                layout = it.layouts[0]
            )
        }
    }
}
