/*
 * Keeps the app's task progress as a reducer stream. Each TaskIntent passed to consume is folded
 * into a TaskState by the intent's own reducer, starting from an empty TaskState. The latest state
 * is replayed to late subscribers, and as a side effect the rating prompt progress is saved
 * through Once tags. Construction connects the stream before restoring the rating state from those
 * tags. Navigation restore reads the last paused activity from StackManager, and once after a logo
 * is created it falls back to the asset list stack.
 */
package com.shopify.brand.core.nav.progress

import android.app.Activity

import com.shopify.brand.assetExport.list.AssetListActivity
import com.shopify.brand.core.logging.logDebug
import com.shopify.brand.core.progress.AppProgressRepo
import com.shopify.brand.core.progress.RatingState
import com.shopify.brand.core.progress.StackManager
import com.shopify.brand.core.progress.TaskIntent
import com.shopify.brand.core.progress.TaskState
import com.shopify.brand.core.progress.UNSPECIFIED_ACTIVITY

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.observables.ConnectableObservable
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject
import javax.inject.Singleton

import jonathanfinerty.once.Amount
import jonathanfinerty.once.Once

@Singleton
class BasicAppProgressRepo @Inject constructor(
    private val stackManager: StackManager
) : AppProgressRepo {

    private val TAG = BasicAppProgressRepo::class.java.simpleName

    /**
     * This subject has no buffer, so any intent sent before taskStore is connected is dropped.
     */
    private val taskIntents = PublishSubject.create<TaskIntent>()
    private val defaultTaskState = TaskState()
    /**
     * Each intent carries its own state change, so the store only applies the intent's function to
     * the previous state.
     */
    private val reducer =
        { oldTaskState: TaskState, taskIntent: TaskIntent ->
            taskIntent.reducer.invoke(oldTaskState)
        }

    // Sending the latest taskState to the new subscriber. Like a BehaviorSubject.
    private val taskStore: ConnectableObservable<TaskState> = taskIntents
        .scan(defaultTaskState, BiFunction { t1, t2 -> reducer(t1, t2) })
        .doOnNext { taskState ->
            when (taskState.ratingState) {
                // Because this runs before replay(1), it runs once per reduced state, not once per
                // subscriber. Example: the first SEEN state gives a count of 1, so the prompt is
                // not yet finished. The second SEEN state gives a count of 2, which is more than
                // 1, so RATING_TASK_DONE is marked.
                RatingState.SEEN -> {
                    Once.markDone(HAS_SEEN_RATING_PROMPT)
                    if (Once.beenDone(HAS_SEEN_RATING_PROMPT, Amount.moreThan(1))) {
                        Once.markDone(RATING_TASK_DONE)
                    }
                }
                // A state of DONE marks the task finished right away, with no counting.
                RatingState.DONE -> Once.markDone(RATING_TASK_DONE)
                else -> Unit
            }

        }
        .replay(1)

    /**
     * connect must come before restoreTaskState, because until then the subject has no observer
     * and the restore intent would be lost.
     */
    init {
        /**
         * Shares the taskStore stream between all subscribers and connects it upstream.
         */
        taskStore.connect()
        restoreTaskState()
    }

    private fun restoreTaskState() {
        // Users who have finished start at DONE so the prompt is not shown again. Everyone else
        // starts at INITIAL.
        if (!Once.beenDone(RATING_TASK_DONE)) {
            taskIntents.onNext(TaskIntent.RatingPromptTaskIntent(RatingState.INITIAL))
        } else {
            taskIntents.onNext(TaskIntent.RatingPromptTaskIntent(RatingState.DONE))
        }
    }

    /**
     * Repeated equal states are skipped here, using TaskState's equals.
     */
    override fun taskState(): Observable<TaskState> = taskStore.distinctUntilChanged()


    /**
     * Unlike taskState(), repeats are not filtered, so every reduction emits a rating state even
     * if it is unchanged.
     */
    override fun ratingState(): Observable<RatingState> = taskStore.map { it.ratingState }

    override fun consume(taskIntent: TaskIntent) {
        taskIntents.onNext(taskIntent)
    }

    @Throws(ClassNotFoundException::class)
    override fun getLastViewedActivityStack(): List<Class<out Activity>> {
        val lastViewedActivityName = stackManager.getLastViewedActivity()

        // The fallback clears LOGO_CREATED, so a later call with no recorded activity takes the
        // else branch.
        return if (lastViewedActivityName == UNSPECIFIED_ACTIVITY
            && Once.beenDone(LOGO_CREATED)
        ) {
            Once.clearDone(LOGO_CREATED)
            val assetListActivityName = AssetListActivity::class.java.name
            stackManager.getNavStackOfActivity(assetListActivityName)
        } else {
            stackManager.getNavStackOfActivity(lastViewedActivityName)
        }
    }

    /**
     * Clears the logo progress so a new logo can be created and restarts the rating prompt
     * if it hasn't been finished yet.
     */
    override fun resetProgressForNewLogo() {
        logDebug(TAG, "appProgressFlow->Start")

        Once.clearDone(LOGO_CREATED)
        Once.clearDone(HAS_SEEN_EXPORT_LIST_LOADER)

        // Only an unfinished rating prompt is restarted. A finished user keeps the DONE state.
        if (!Once.beenDone(RATING_TASK_DONE)) {
            consume(TaskIntent.RatingPromptTaskIntent(RatingState.INITIAL))
        }
    }

    /**
     * Saving on pause keeps the last visible activity available to getLastViewedActivityStack.
     */
    override fun activityOnPause(activity: Activity) {
        stackManager.storeLastViewedActivity(activity)
    }

    /**
     * These strings are the keys Once persists. Changing one makes progress stored under the old
     * key invisible.
     */
    companion object {
        private const val LOGO_CREATED = "hasCreatedLogo"
        private const val HAS_SEEN_RATING_PROMPT = "hasSeenRatingPrompt"
        private const val RATING_TASK_DONE = "hasFinishedRatingPrompt"
        private const val HAS_SEEN_EXPORT_LIST_LOADER = "hasSeenExportListLoader"
        @Deprecated("Logos are now free. All downloads are free")
        private const val FREE_LOGO_DOWNLOADED = "hasDownloadedFreeLogo"
        @Deprecated("Onboarding is no longer a one-time event")
        private const val HAS_SEEN_ONBOARDING = "hasSeenOnboarding"
    }
}
