/*
 * Defines the analytics calls the app makes: one generic timed event and three typed events. Any
 * of them may throw JSONException while its payload is built.
 */
package com.shopify.brand.core.analytics

import android.os.Bundle
import com.shopify.brand.core.model.Kit
import org.json.JSONException

interface Analytics {
  @Throws(JSONException::class)
  fun logEvent(
    eventName: String,
    properties: Bundle? = null,
    createdAt: Long? = null
  )

  @Throws(JSONException::class)
  fun assetDownload(assetName: String, templateName: String, userId: String)

  @Throws(JSONException::class)
  fun assetEmailDelivery(assetName: String, templateName: String, userId: String)

  @Throws(JSONException::class)
  fun logoCreation(industryName: String, kit: Kit, userId: String)
}
