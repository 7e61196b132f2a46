/*
 * Declares preference keys and the contract for app progress: observable task and rating state,
 * with changes fed in through consume and activity tracking on pause.
 */
package com.shopify.brand.core.progress

import android.app.Activity

import io.reactivex.Observable

const val SEEN_RATING_PROMPT = "hasSeenRatingPrompt"
const val FINISHED_RATING_PROMPT = "hasFinishedRatingPrompt"
@Deprecated("This is no longer a completable task")
const val SEEN_EXPORT_LIST_LOADER = "hasSeenExportListLoader"

const val UNSPECIFIED_ACTIVITY = "UNSPECIFIED_ACTIVITY"

interface AppProgressRepo {

  fun taskState(): Observable<TaskState>
  fun ratingState(): Observable<RatingState>

  /**
   * Takes a TaskIntent, whose reducer maps the current TaskState to the next one.
   */
  fun consume(taskIntent: TaskIntent)
  fun activityOnPause(activity: Activity)
  fun resetProgressForNewLogo()

  /**
   * May throw ClassNotFoundException when a stored activity name does not resolve to a class.
   */
  @Throws(ClassNotFoundException::class)
  fun getLastViewedActivityStack(): List<Class<out Activity>>
}
