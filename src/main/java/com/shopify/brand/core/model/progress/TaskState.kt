/*
 * Wraps a RatingState as the value carried by the rating stream.
 */
package com.shopify.brand.core.model.progress

data class TaskState(val ratingState: RatingState)
