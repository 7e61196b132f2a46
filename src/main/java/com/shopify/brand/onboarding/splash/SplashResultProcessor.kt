/*
 * Routes each splash result to a handler chosen by its concrete subtype and merges all handlers'
 * view states into a single stream. Most subtypes go to a dedicated transformer; two of those, the
 * Google Play available and app-update not-required handlers, also get the view model. Fetch-user
 * success and migration success emit no state and instead push the next action into the model's
 * actionSubject. This chains user fetch, then migration, then template check. Results whose type
 * matches none of the listed classes are dropped.
 */
package com.shopify.brand.onboarding.splash

import com.shopify.brand.onboarding.splash.SplashResult.CheckAppUpdateResult
import com.shopify.brand.onboarding.splash.SplashResult.CheckForGooglePlayResult
import com.shopify.brand.onboarding.splash.SplashResult.CheckTemplateUpdateResult
import com.shopify.brand.onboarding.splash.SplashResult.FetchUserResult
import com.shopify.brand.onboarding.splash.SplashResult.MigrationResult
import io.reactivex.Observable
import io.reactivex.ObservableTransformer

/**
 * Processes the results of each action in the [SplashViewModel].
 * @param model The [SplashViewModel] whose action subject receives the follow-up actions.
 */
internal class SplashResultProcessor(
        private val model: SplashViewModel
) : ObservableTransformer<SplashResult, SplashViewState> {

    /**
     * The thirteen ofType branches are disjoint filters over the same results, so each result
     * reaches at most one handler.
     */
    override fun apply(upstream: Observable<SplashResult>): Observable<SplashViewState> {
        // publish gives all branches one shared upstream subscription. Without it, each branch
        // would subscribe on its own and repeat the upstream work once per branch.
        return upstream.publish { shared ->
            Observable.merge(
                    arrayListOf(
                            shared.ofType(CheckForGooglePlayResult.Available::class.java)
                                    .compose(GooglePlayAvailableTransformer(model)),
                            shared.ofType(CheckForGooglePlayResult.Unavailable::class.java)
                                    .compose(GooglePlayUnavailableTransformer),
                            shared.ofType(CheckForGooglePlayResult.Error::class.java)
                                    .compose(GooglePlayErrorTransformer),

                            shared.ofType(CheckAppUpdateResult.Required::class.java)
                                    .compose(AppUpdateRequiredTransformer),
                            shared.ofType(CheckAppUpdateResult.NotRequired::class.java)
                                    .compose(AppUpdateNotRequiredTransformer(model)),
                            shared.ofType(CheckAppUpdateResult.Error::class.java)
                                    .compose(AppUpdateErrorTransformer),

                            shared.ofType(FetchUserResult.Success::class.java)
                                    .compose { fetchSuccessObservable ->
                                        fetchSuccessObservable.flatMap { fetchSuccessItem ->
                                            model.actionSubject.onNext(SplashAction.MigrateUser(fetchSuccessItem.jsonUser))
                                            // The onNext call above is this branch's only effect.
                                            // It sends a MigrateUser action with the fetched
                                            // user's JSON, and returning empty means no view state
                                            // is produced for the success.
                                            Observable.empty<SplashViewState>()
                                        }
                                    },
                            shared.ofType(FetchUserResult.Error::class.java)
                                    .compose(FetchUserErrorTransformer),

                            shared.ofType(MigrationResult.Success::class.java)
                                    .compose { migrationSuccessObservable ->
                                        migrationSuccessObservable.flatMap { migrationSuccessItem ->
                                            model.actionSubject.onNext(SplashAction.CheckForTemplateUpdate(migrationSuccessItem.kit))
                                            // This works like the fetch-success branch: the
                                            // migrated kit is forwarded as a
                                            // CheckForTemplateUpdate action, and no view state is
                                            // emitted here.
                                            Observable.empty<SplashViewState>()
                                        }
                                    },

                            shared.ofType(MigrationResult.Error::class.java)
                                    .compose(MigrationErrorTransformer),

                            shared.ofType(CheckTemplateUpdateResult.Required::class.java)
                                    .compose(TemplateUpdateRequiredTransformer),
                            shared.ofType(CheckTemplateUpdateResult.NotRequired::class.java)
                                    .compose(TemplateUpdateNotRequiredTransformer),
                            shared.ofType(CheckTemplateUpdateResult.Error::class.java)
                                    .compose(TemplateUpdateErrorTransformer)
                    )
            )
        }
    }

}
