/*
 * Keeps app progress and rating-prompt state in two replaying streams and persists flags through
 * Once. Values pushed via consume and ratingState(state) pass through doOnNext side effects that
 * set or clear flags, and each stream replays its last value to new subscribers. On creation both
 * streams are connected before restoreState seeds them from the persisted flags, so readers always
 * find a value.
 */
package com.shopify.brand.core.model.progress

import com.shopify.brand.core.logging.logDebug
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.observables.ConnectableObservable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton
import jonathanfinerty.once.Amount
import jonathanfinerty.once.Once

private const val LOGO_CREATED = "hasCreatedLogo"
@Deprecated("Onboarding is no longer a one-time event")
private const val HAS_SEEN_ONBOARDING = "hasSeenOnboarding"

const val SEEN_EXPORT_LIST_LOADER = "hasSeenExportListLoader"

const val SEEN_RATING_PROMPT = "hasSeenRatingPrompt"
const val FINISHED_RATING_PROMPT = "hasFinishedRatingPrompt"

/**
 *  Stores the state of progression through the app.
 */
@Singleton
class AppProgressRepo @Inject constructor() {
    private val TAG = AppProgressRepo::class.java.simpleName

    private val progressIntents = PublishSubject.create<ProgressState>()
    private val taskIntents = PublishSubject.create<TaskState>()

    //holds last progression state for external consumers of this repo
    private val progressFlow: ConnectableObservable<ProgressState> = progressIntents.doOnNext {
        // Start resets the logo and export-loader flags, and resets the rating prompt to INITIAL
        // only while FINISHED_RATING_PROMPT is unset.
        if (it is ProgressState.Start) {
            logDebug(
                TAG, "progressFlow->Start"
            )
            Once.clearDone(LOGO_CREATED)
            Once.clearDone(SEEN_EXPORT_LIST_LOADER)

            if (!Once.beenDone(FINISHED_RATING_PROMPT)) {
                ratingState(RatingState.INITIAL)
            }
        } else if (it is ProgressState.LogoCreated) {
            Once.markDone(LOGO_CREATED)
            logDebug(
                TAG, "progressFlow->LogoCreated"
            )
        }
    }.replay(1)

    /**
     * SEEN records one more view and checks the count after it: the first SEEN leaves the count at
     * 1, while the second brings it to 2, which is more than 1 and marks the prompt finished.
     */
    private val taskStore: ConnectableObservable<TaskState> = taskIntents.doOnNext {
        when (it.ratingState) {
            RatingState.SEEN -> {
                Once.markDone(SEEN_RATING_PROMPT)

                //mark as done if seen more than once
                if (Once.beenDone(
                        SEEN_RATING_PROMPT, Amount.moreThan(1)
                    )
                ) Once.markDone(FINISHED_RATING_PROMPT)
            }
            RatingState.DONE -> Once.markDone(FINISHED_RATING_PROMPT)

            else -> {}
        }

    }.replay(1)

    /**
     * Connecting before restoreState matters because a PublishSubject drops values that have no
     * subscriber, so seeding earlier would leave both replays empty.
     */
    init {
        progressFlow.connect()
        taskStore.connect()
        restoreState()
    }

    private fun restoreState() {
        //determine current app state via persisted data
        if (Once.beenDone(LOGO_CREATED)) {
            progressIntents.onNext(ProgressState.LogoCreated)
        } else {
            progressIntents.onNext(ProgressState.Start)
        }

        if (!Once.beenDone(FINISHED_RATING_PROMPT)) {
            taskIntents.onNext(TaskState(RatingState.INITIAL))
        } else {
            taskIntents.onNext(TaskState(RatingState.DONE))
        }
    }

    /**
     * Emits the replayed latest state and completes.
     */
    fun currentState(): Single<ProgressState> = progressFlow.firstOrError()

    fun ratingState(): Observable<RatingState> = taskStore.map { it.ratingState }

    /**
     * Values go through progressFlow's side effects, such as marking LOGO_CREATED.
     */
    fun consume(progressState: ProgressState) = progressIntents.onNext(progressState)

    fun ratingState(state: RatingState) = taskIntents.onNext(TaskState(state))
}
