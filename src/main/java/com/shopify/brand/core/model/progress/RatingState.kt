/*
 * Stages of the rating prompt; SEEN and DONE update persisted flags.
 */
package com.shopify.brand.core.model.progress

enum class RatingState {
    INITIAL, RATING, FEEDBACK, SEEN, DONE
}
