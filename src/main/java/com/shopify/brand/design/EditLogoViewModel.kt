/*
 * Turns user intents from the logo editing screen into view states: a load, an error, or a
 * navigation target. Intents pushed through processIntents go into a shared subject, move onto the
 * io scheduler, and are routed by concrete type to one transformer each. Most clicks map straight
 * to a navigation state. The icon, next and init paths first read from AppRepo, and discard first
 * clears recent colors. The resulting stream is built once, stays connected and replays the latest
 * state to each new subscriber.
 */
package com.shopify.brand.design

import androidx.annotation.MainThread
import androidx.lifecycle.ViewModel
import com.shopify.brand.core.MviViewModel
import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.firebase.UserDbRepo
import com.shopify.brand.core.logging.logDebug
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.core.repo.AppIntent
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.core.util.plus
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class EditLogoViewModel @Inject constructor(private val appRepo: AppRepo,
                                            private val userRepo: UserDbRepo,
                                            private val analytics: Analytics) : ViewModel(),
    MviViewModel<EditLogoIntent, EditLogoViewState> {

    /**
     * Tag for the debug line logged for each received intent in composeState.
     */
    private val TAG = EditLogoViewModel::class.java.simpleName
    /**
     * Receives the intents forwarded by processIntents. Intents arriving before composeState has
     * subscribed to it reach no observer and are dropped.
     */
    private val intentSubject: PublishSubject<EditLogoIntent> = PublishSubject.create()
    /**
     * publish shares one upstream subscription among the branches, and ofType routes each intent
     * to the transformer for its type. An intent of a type not listed here produces no state.
     */
    private val intentProcessor = ObservableTransformer<EditLogoIntent, EditLogoViewState> { acts ->
        acts.publish { shared ->
            Observable.merge(arrayListOf(
                    shared.ofType(EditLogoIntent.InitIntent::class.java).compose(loadKitProcessor),
                    shared.ofType(EditLogoIntent.BusinessNameClicked::class.java).compose(businessNameClickedProcessor),
                    shared.ofType(EditLogoIntent.FontClicked::class.java).compose(fontClickedProcessor),
                    shared.ofType(EditLogoIntent.ColorClicked::class.java).compose(colorClickedProcessor),
                    shared.ofType(EditLogoIntent.IconClicked::class.java).compose(iconClickedProcessor),
                    shared.ofType(EditLogoIntent.LayoutClicked::class.java).compose(layoutClickedProcessor),
                    shared.ofType(EditLogoIntent.FrameClicked::class.java).compose(frameClickedProcessor),
                    shared.ofType(EditLogoIntent.NextClicked::class.java).compose(nextClickedProcessor),
                    shared.ofType(EditLogoIntent.DiscardLogoClicked::class.java).compose(discardLogoClickedProcessor)))
        }
    }
    /**
     * Each InitIntent starts its own kit read through flatMap, so repeated inits each emit a
     * Loaded state. A failed read becomes an Error state carrying the localized message, or
     * toString when that is null, so the merged stream keeps running.
     */
    private val loadKitProcessor = ObservableTransformer<EditLogoIntent, EditLogoViewState> { actions ->
        actions.flatMap { action ->
            appRepo.singleKit()
                    .toObservable()
                    .map { kit -> EditLogoViewState.Loaded(kit) }
                    .cast(EditLogoViewState::class.java)
                    .onErrorReturn {
                        logException(it)
                        EditLogoViewState.Error(it.localizedMessage ?: it.toString())
                    }
        }
    }
    /**
     * Pure mapping with no repository access; the font, color, layout and frame transformers below
     * follow the same pattern.
     */
    private val businessNameClickedProcessor = ObservableTransformer<EditLogoIntent.BusinessNameClicked, EditLogoViewState> { actions ->
        actions.flatMap { action ->
            Observable.just(EditLogoViewState.Navigate(NavIntent.NavEditName))
        }
    }
    private val fontClickedProcessor = ObservableTransformer<EditLogoIntent.FontClicked, EditLogoViewState> { actions ->
        actions.flatMap { action ->
            Observable.just(EditLogoViewState.Navigate(NavIntent.NavEditFont))
        }
    }
    private val colorClickedProcessor = ObservableTransformer<EditLogoIntent.ColorClicked, EditLogoViewState> { actions ->
        actions.flatMap { action ->
            Observable.just(EditLogoViewState.Navigate(NavIntent.NavEditColor))
        }
    }
    /**
     * firstOrError reads the layout once per click, so later layout changes don't emit extra
     * navigations. For example, a layout whose hasIcon is true goes to NavEditIcon, otherwise to
     * NavPickIconTemplate. An empty attribute stream yields an Error state.
     */
    private val iconClickedProcessor = ObservableTransformer<EditLogoIntent.IconClicked, EditLogoViewState> { actions ->
        actions.flatMap { action ->
            appRepo.attribute(Kit::layout)
                    .firstOrError()
                    .toObservable()
                    .map { layout -> if (layout.hasIcon()) EditLogoViewState.Navigate(NavIntent.NavEditIcon) else EditLogoViewState.Navigate(NavIntent.NavPickIconTemplate) }
                    .cast(EditLogoViewState::class.java)
                    .onErrorReturn {
                        logException(it)
                        EditLogoViewState.Error(it.localizedMessage ?: it.toString())
                    }
        }
    }
    private val layoutClickedProcessor = ObservableTransformer<EditLogoIntent.LayoutClicked, EditLogoViewState> { actions ->
        actions.flatMap { action ->
            Observable.just(EditLogoViewState.Navigate(NavIntent.NavEditLayout))
        }
    }
    private val frameClickedProcessor = ObservableTransformer<EditLogoIntent.FrameClicked, EditLogoViewState> { actions ->
        actions.flatMap { action ->
            Observable.just(EditLogoViewState.Navigate(NavIntent.NavEditFrame))
        }
    }
    /**
     * The industry and kit reads are combined into one pair. Analytics are recorded only when a
     * user uid exists, but navigation to the asset list happens either way. If either read fails,
     * the user gets an Error state and no navigation.
     */
    private val nextClickedProcessor = ObservableTransformer<EditLogoIntent.NextClicked, EditLogoViewState> { actions ->
        actions.flatMap { action ->
            appRepo.singleIndustry()
                    .plus(appRepo.singleKit())
                    .doOnSuccess { (industry, kit) ->
                        userRepo.currentUserUid()?.let {
                            analytics.logoCreation(industry, kit, it)
                        }
                    }
                    .toObservable()
                    .map { EditLogoViewState.Navigate(NavIntent.NavAssetList) }
                    .cast(EditLogoViewState::class.java)
                    .onErrorReturn {
                        logException(it)
                        EditLogoViewState.Error(it.localizedMessage ?: it.toString())
                    }
        }
    }
    /**
     * Clears the recent colors by handing an empty EditRecentColors intent to appRepo before
     * emitting the back navigation, so the consume call runs first.
     */
    private val discardLogoClickedProcessor = ObservableTransformer<EditLogoIntent.DiscardLogoClicked, EditLogoViewState> { actions ->
        actions
                .map { AppIntent.EditRecentColors(emptyList()) }
                .doOnNext(appRepo::consume)
                .map { EditLogoViewState.Navigate(NavIntent.NavBack) }
                .cast(EditLogoViewState::class.java)
                .onErrorReturn {
                    logException(it)
                    EditLogoViewState.Error(it.localizedMessage ?: it.toString())
                }
    }

    /**
     * lazy builds the pipeline on the first viewState call, and every caller shares that single
     * instance.
     */
    private val _viewState: Observable<EditLogoViewState> by lazy { composeState() }

    /**
     * viewState must be called before intents arrive, because the subject only delivers to the
     * pipeline once composeState has subscribed.
     */
    override fun processIntents(intents: Observable<EditLogoIntent>) {
        intents.subscribe(intentSubject)
    }

    @MainThread
    override fun viewState(): Observable<EditLogoViewState> = _viewState

    /**
     * replay(1) lets a re-subscribing view receive the latest state at once. autoConnect(0)
     * connects immediately, so intents are processed even while no view is subscribed.
     */
    private fun composeState(): Observable<EditLogoViewState> {
        return intentSubject
                .observeOn(Schedulers.io())
                .doOnNext { logDebug(TAG, "Received intent: ${it.javaClass.simpleName}") }
                .compose(intentProcessor)
                .replay(1)
                .autoConnect(0)
                .subscribeOn(AndroidSchedulers.mainThread())
    }
}
