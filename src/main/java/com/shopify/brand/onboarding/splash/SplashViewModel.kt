/*
 * Drives the splash screen as an MVI loop: view intents are mapped to actions and pushed into
 * actionSubject, actions are split by type and routed to one processor each, and the merged
 * results are reduced to view states by a result processor. The app update check is inline: each
 * CheckForAppUpdate calls shouldUpdateApp, and each Required, NotRequired or Error outcome is
 * turned into the matching CheckAppUpdateResult, with Error keeping its error. The other
 * processors receive this view model so they can reach its internal repositories and migrateUser.
 * viewState() must be called before intents flow, since the state chain only subscribes to
 * actionSubject once it is built.
 */
package com.shopify.brand.onboarding.splash

import androidx.annotation.MainThread
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.shopify.brand.core.MviViewModel
import com.shopify.brand.core.firebase.AppUpdateRepo
import com.shopify.brand.core.firebase.BasicAppUpdateRepo
import com.shopify.brand.core.firebase.UserDbRepo
import com.shopify.brand.core.firebase.migrateUser
import com.shopify.brand.core.firebase.rawKit
import com.shopify.brand.core.firebase.toUser
import com.shopify.brand.core.logging.logDebug
import com.shopify.brand.core.migrator.KitMigrationManager
import com.shopify.brand.core.migrator.MigrationResult
import com.shopify.brand.core.migrator.TemplateUpdateManager
import com.shopify.brand.core.model.User
import com.shopify.brand.core.play.GooglePlayRepo
import com.shopify.brand.core.repo.AppRepo
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

@Suppress("detekt.RedundantHigherOrderMapUsage")
class SplashViewModel @Inject constructor(private val appUpdateRepo: AppUpdateRepo,
                                          internal val userDbRepo: UserDbRepo,
                                          private val kitMigrationManager: KitMigrationManager,
                                          internal val appRepo: AppRepo,
                                          internal val googlePlayRepo: GooglePlayRepo,
                                          internal val templateUpdateManager: TemplateUpdateManager)
    : ViewModel(),
    MviViewModel<SplashIntent, SplashViewState> {
    private val TAG = SplashViewModel::class.java.simpleName
    /**
     * A PublishSubject keeps nothing for late subscribers, so actions emitted before _viewState is
     * first built are dropped.
     */
    internal val actionSubject = PublishSubject.create<SplashAction>()
    /**
     * Lazy is needed because composeState reads actionProcessor and resultProcessor, which are
     * declared below and would still be null if this ran during construction.
     */
    private val _viewState: Observable<SplashViewState> by lazy { composeState() }
    /**
     * publish shares one upstream subscription among the five ofType branches, so each action
     * reaches exactly the processor for its type and the results are interleaved by merge.
     */
    private val actionProcessor = ObservableTransformer<SplashAction, SplashResult> { actionObservable: Observable<SplashAction> ->
        actionObservable.publish { sharedActions ->
            Observable.merge(
                listOf(
                    sharedActions.ofType(SplashAction.CheckForAppUpdate::class.java).compose(checkAppUpdateProcessor),
                    sharedActions.ofType(SplashAction.FetchUser::class.java).compose(fetchUserProcessor),
                    sharedActions.ofType(SplashAction.MigrateUser::class.java).compose(migrateUserProcessor),
                    sharedActions.ofType(SplashAction.CheckForGooglePlay::class.java).compose(checkForGooglePlayProcessor),
                    sharedActions.ofType(SplashAction.CheckForTemplateUpdate::class.java).compose(checkTemplateUpdateProcessor)
                )
            )
        }
    }

    private val checkForGooglePlayProcessor: ObservableTransformer<SplashAction.CheckForGooglePlay, SplashResult.CheckForGooglePlayResult> =
        CheckForGooglePlayProcessor(this)

    //FETCH APP UPDATE PROCESSOR
    private val checkAppUpdateProcessor = ObservableTransformer<SplashAction.CheckForAppUpdate, SplashResult.CheckAppUpdateResult> { appUpdateActionObservable: Observable<SplashAction.CheckForAppUpdate> ->
        appUpdateActionObservable
            .flatMap { appUpdateRepo.shouldUpdateApp().toObservable() }
            .publish { sharedAppUpdateResults: Observable<BasicAppUpdateRepo.AppUpdateResult> ->
                Observable.merge(
                    sharedAppUpdateResults.ofType(BasicAppUpdateRepo.AppUpdateResult.Required::class.java)
                        .compose { requiredUpdateObs: Observable<BasicAppUpdateRepo.AppUpdateResult.Required> ->
                            requiredUpdateObs.flatMap { Observable.just(SplashResult.CheckAppUpdateResult.Required) }
                        },
                    sharedAppUpdateResults.ofType(BasicAppUpdateRepo.AppUpdateResult.NotRequired::class.java)
                        .compose { notRequiredUpdateObs: Observable<BasicAppUpdateRepo.AppUpdateResult.NotRequired> ->
                            notRequiredUpdateObs.flatMap { Observable.just(SplashResult.CheckAppUpdateResult.NotRequired) }
                        },
                    sharedAppUpdateResults.ofType(BasicAppUpdateRepo.AppUpdateResult.Error::class.java)
                        .compose { errorObs: Observable<BasicAppUpdateRepo.AppUpdateResult.Error> ->
                            errorObs.flatMap { updateErrorItem -> Observable.just(SplashResult.CheckAppUpdateResult.Error(updateErrorItem.error)) }
                        }
                )
            }
    }

    /**
     * These processors emit the general SplashResult type, so one action may yield results of
     * several kinds.
     */
    private val fetchUserProcessor: ObservableTransformer<SplashAction.FetchUser, SplashResult> =
        FetchUserProcessor(this)
    private val migrateUserProcessor: ObservableTransformer<SplashAction.MigrateUser, SplashResult> =
        MigrateUserProcessor(this)
    private val checkTemplateUpdateProcessor: ObservableTransformer<SplashAction.CheckForTemplateUpdate, SplashResult> =
        CheckTemplateUpdateProcessor(this)
    /**
     * Folds the merged results into SplashViewState values.
     */
    private val resultProcessor: ObservableTransformer<SplashResult, SplashViewState> = SplashResultProcessor(this)

    /**
     * replay(1) caches the latest state for a view that subscribes again, and autoConnect(0)
     * connects as soon as the chain is built, so actions are processed even while no view is
     * subscribed.
     */
    private fun composeState(): Observable<SplashViewState> =
        actionSubject
            .doOnNext { logDebug(TAG, it.toString()) }
            .compose(actionProcessor)
            .compose(resultProcessor)
            .doOnNext { logDebug(TAG, it.toString()) }
            .replay(1)
            .autoConnect(0)

    override fun processIntents(intents: Observable<SplashIntent>) {
        // Subscribing the subject to intents also forwards completion and errors, so once an
        // intents stream terminates, the subject terminates and intents passed in later calls are
        // ignored.
        intents.map(CheckForGooglePlayMapper).subscribe(actionSubject)
    }

    @MainThread
    override fun viewState(): Observable<SplashViewState> {
        // Each call returns the same shared, replayed stream.
        return _viewState
    }

    // Migrates the stored kit of the user to the current format before building the user
    internal fun migrateUser(jsonUser: JsonObject): User {
        val result = kitMigrationManager.migrate(jsonUser.rawKit())
        // Success passes the migrated kit to jsonUser.migrateUser. Failed rethrows its error, so
        // the exception reaches the caller and toUser is never run.
        when (result) {
            is MigrationResult.Success -> jsonUser.migrateUser(result.kit)
            is MigrationResult.Failed -> throw result.error
        }
        // Reached only after a successful migration.
        return jsonUser.toUser()
    }
}
