package com.shopify.brand.core.progress

/**
 * State of a particular logo editing task
 */
data class TaskState(val ratingState: RatingState = RatingState.INITIAL)

/**
 * Overwrites ratingState whatever the previous value was, keeping any other fields.
 */
fun buildRatingStateReducer(ratingState: RatingState): TaskReducer = { previousState -> previousState.copy(ratingState = ratingState) }
