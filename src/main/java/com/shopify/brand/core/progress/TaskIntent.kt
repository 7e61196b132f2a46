package com.shopify.brand.core.progress

/**
 * Map of [event -> changeOnState] which will get applied to incoming [TaskState].
 */
sealed class TaskIntent(val reducer: TaskReducer) {
  /**
   * Equality and hashCode use only ratingState, not the inherited reducer.
   */
  data class RatingPromptTaskIntent(val ratingState: RatingState) : TaskIntent(buildRatingStateReducer(ratingState))
}

typealias TaskReducer = (TaskState) -> TaskState
