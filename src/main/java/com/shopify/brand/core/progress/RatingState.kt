package com.shopify.brand.core.progress

/**
 * Any state can be set directly by RatingPromptTaskIntent; no transition order is enforced here.
 */
enum class RatingState {
  /** No ratings prompt has been seen from the user yet. */
    INITIAL,

  /** Prompt whether they will consider rating us. */
    RATING,

  /** Prompt whether they would be ok with giving us feedback instead. */
    FEEDBACK,

    SEEN,

  /** Prompt flow has been concluded. */
    DONE
}
