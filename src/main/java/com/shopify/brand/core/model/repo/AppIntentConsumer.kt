/*
 * Single entry point through which app intents are handed to a state holder.
 */
package com.shopify.brand.core.model.repo

import com.shopify.brand.core.intent.AppIntent

interface AppIntentConsumer {
    fun consume(appIntent: AppIntent)
}
