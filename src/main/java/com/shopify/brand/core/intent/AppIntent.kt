/*
 * Turns view events into AppIntent objects, each carrying a reducer that maps one AppState to a
 * new AppState copy. Onboarding events pass through onboardingViewEventTransformer and become user
 * edits. Brand-editing events pass through toAppIntent and become kit or app-state edits. The
 * builder functions lift reducers over Kit or User up to a whole AppState, so whoever consumes an
 * intent only has to call its reducer on the current state. Kit edits set isEditing to true, user
 * edits copy the user's industry into industryId, and choosing a template sets isEditing back to
 * false.
 */
package com.shopify.brand.core.intent

import com.shopify.brand.core.model.ColorSet
import com.shopify.brand.core.model.FontSet
import com.shopify.brand.core.model.Frame
import com.shopify.brand.core.model.Icon
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.LogoTemplate
import com.shopify.brand.core.model.User
import com.shopify.brand.core.model.repo.AppState
import com.shopify.brand.core.view.BrandViewEvent
import com.shopify.brand.core.view.OnboardingViewEvent
import io.reactivex.Observable
import io.reactivex.ObservableTransformer

/**
 * Each subtype only decides how its reducer is built; applying an intent means calling reducer on
 * the current AppState and keeping the returned copy.
 */
sealed class AppIntent(val reducer: (AppState) -> AppState) {
    /**
     * The Kit edit is wrapped by buildStateReducer, so every EditBrandIntent also sets isEditing
     * to true.
     */
    class EditBrandIntent(val edit: (Kit) -> Kit) : AppIntent(buildStateReducer(edit))

    // Special case for edits directly on a ColorSet
    class ColorSetEditIntent(colSet: ColorSet) : AppIntent(buildStateReducer(buildKitReducer(colSet)))

    // Special case for edits directly on the app-state - the given reducer is used as is
    class AppStateEditIntent(reducer: (AppState) -> AppState) : AppIntent(reducer)

    /**
     * The reducer goes through buildUserReducer, which copies the new user's industry into
     * AppState.industryId.
     */
    class UserEditIntent(val user: (User) -> User) : AppIntent(buildUserReducer(user)) {
        /**
         * Replaces the whole user with a fixed value and ignores the previous one.
         */
        constructor(user: User) : this({ user })
    }
}

/**
 * flatMap with Observable.just emits exactly one UserEditIntent for each onboarding event.
 */
val onboardingViewEventTransformer: ObservableTransformer<OnboardingViewEvent, AppIntent> =
    ObservableTransformer { viewEvents ->
        viewEvents.flatMap {
            // This when is the lambda's result and has no else branch, so every
            // OnboardingViewEvent subtype needs a branch here.
            when (it) {
                is OnboardingViewEvent.IndustrySelected -> {
                    Observable.just(
                        AppIntent.UserEditIntent(
                            { user: User ->
                                user.copy(
                                    industry = it.industry
                                )
                            }
                        )
                    )
                }
                is OnboardingViewEvent.BrandValuesSelected -> {
                    Observable.just(
                        AppIntent.UserEditIntent(
                            { user: User ->
                                user.copy(
                                    brandValues = it.brandValues
                                )
                            }
                        )
                    )
                }
                is OnboardingViewEvent.LogoUsagesSelected -> {
                    Observable.just(
                        AppIntent.UserEditIntent(
                            { user: User ->
                                user.copy(
                                    logoUsages = it.logoUsages
                                )
                            }
                        )
                    )
                }
                is OnboardingViewEvent.BusinessNameEntered -> {
                    // Name and caption are stored on the user's kit, yet the edit still goes
                    // through buildUserReducer rather than the kit path, so isEditing is not
                    // changed.
                    Observable.just(
                        AppIntent.UserEditIntent(
                            { user: User ->
                                user.copy(
                                    kit = user.kit.copy(
                                        name = it.name,
                                        caption = it.caption
                                    )
                                )
                            }
                        )
                    )
                }
            }
        }
    }

/**
 * Example: a name edit on state S yields S with user.kit renamed and isEditing set to true; all
 * other AppState fields are copied unchanged.
 */
fun buildStateReducer(kitReducer: (Kit) -> Kit): ((AppState) -> AppState) =
    { appState: AppState ->
        appState.copy(
            user = appState.user.copy(
                kit = kitReducer(appState.user.kit)
            ),
            isEditing = true
        )
    }

/**
 * industryId is read from the reduced user, so any user edit keeps the two in step; for example,
 * IndustrySelected sets both.
 */
fun buildUserReducer(userReducer: (User) -> User): ((AppState) -> AppState) =
    { appState: AppState ->
        val newUser = userReducer(appState.user)
        appState.copy(
            user = newUser,
            industryId = newUser.industry
        )
    }

/**
 * Replaces only colorSet; ColorSetEditIntent uses this builder.
 */
fun buildKitReducer(newColorSet: ColorSet): (Kit) -> Kit =
    { kit: Kit ->
        kit.copy(
            colorSet = newColorSet
        )
    }

/**
 * Resets the kit to the template's first option of each kind. Font, colour, icon and frame each
 * fall back to a default when their list is empty, but an empty layouts list makes the lambda
 * throw IndexOutOfBoundsException.
 */
fun buildKitReducer(logoTemplate: LogoTemplate): (Kit) -> Kit =
    { kit: Kit ->
        kit.copy(
            template = logoTemplate,
            fontSet = try {
                logoTemplate.fontSets[0]
            } catch (e: IndexOutOfBoundsException) {
                FontSet()
            },
            colorSet = try {
                logoTemplate.colorSets[0]
            } catch (e: IndexOutOfBoundsException) {
                // The fallback is a fixed three-value ColorSet, not an empty one.
                ColorSet("ffff00", "ff00ff", "00ffff")
            },
            icon = try {
                logoTemplate.icons[0]
            } catch (e: IndexOutOfBoundsException) {
                Icon()
            },
            frame = try {
                logoTemplate.frames[0]
            } catch (e: IndexOutOfBoundsException) {
                Frame()
            },
            layout = logoTemplate.layouts[0]
        )
    }

/**
 * Maps arbitrary items to BrandViewEvent first, then reuses the conversion below.
 */
fun <T> Observable<T>.toAppIntent(mapper: (T) -> BrandViewEvent): Observable<AppIntent> =
    map { mapper(it) }.toAppIntent()

/**
 * A plain map, so it produces exactly one AppIntent per event, in the same order.
 */
fun Observable<BrandViewEvent>.toAppIntent(): Observable<AppIntent> =
    this.map {
        when (it) {
            is BrandViewEvent.BusinessTextEdit -> {
                AppIntent.EditBrandIntent({ brand -> brand.copy(name = it.header) })
            }
            is BrandViewEvent.CaptionTextEdit -> {
                AppIntent.EditBrandIntent({ brand -> brand.copy(caption = it.caption) })
            }
            is BrandViewEvent.IconClicked -> {
                AppIntent.EditBrandIntent({ brand -> brand.copy(icon = it.icon) })
            }
            is BrandViewEvent.FontSetClicked -> {
                AppIntent.EditBrandIntent({ brand -> brand.copy(fontSet = it.fontSet) })
            }
            is BrandViewEvent.ColorSetClicked -> {
                AppIntent.ColorSetEditIntent(it.colorSet)
            }
            is BrandViewEvent.LayoutClicked -> {
                AppIntent.EditBrandIntent({ brand -> brand.copy(layout = it.layout) })
            }
            is BrandViewEvent.FrameClicked -> {
                AppIntent.EditBrandIntent({ brand -> brand.copy(frame = it.frame) })
            }
            is BrandViewEvent.TemplateClicked -> {
                // Selecting a template replaces the whole kit and sets isEditing to false, the
                // reverse of the Kit-level edits above.
                AppIntent.AppStateEditIntent({ appState: AppState ->
                    appState.copy(
                        user = appState.user.copy(
                            kit = it.kit
                        ),
                        isEditing = false
                    )
                })
            }
            is BrandViewEvent.IndustryClicked -> {
                // Changes only industryId; the user's industry field stays as it was, unlike the
                // onboarding IndustrySelected path.
                AppIntent.AppStateEditIntent({ appState: AppState ->
                    appState.copy(
                        industryId = it.industryId
                    )
                })
            }
        }
    }
