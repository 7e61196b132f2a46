/*
 * Declares a single callback that receives an AppIntent to act on.
 */
package com.shopify.brand.core.repo

interface AppIntentConsumer {

    fun consume(appIntent: AppIntent)

}
