/*
 * Two possible answers to a rating prompt: positive or negative.
 */
package com.shopify.brand.assetExport.list

enum class RatingPromptResponse {
  POSITIVE, NEGATIVE
}
