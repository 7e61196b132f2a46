/*
 * Fans each analytics call out to every client in its array, so callers depend on one Analytics
 * instance while events reach each backend. The array holds only the injected Monorail client.
 * Calls run in array order on the caller's thread.
 */
package com.shopify.brand.core.analytics

import android.os.Bundle
import com.shopify.brand.core.model.Kit
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONException

@Singleton
class AnalyticsManager @Inject constructor(
  monorailClient: Monorail
) : Analytics {

  /**
   * Clients that every event is forwarded to
   */
  private val clients: Array<Monorail> = arrayOf(monorailClient)

  @Throws(JSONException::class)
  override fun logEvent(eventName: String, properties: Bundle?, createdAt: Long?) {
    // A JSONException from one client propagates at once and skips any clients after it in the
    // array.
    clients.forEach {
      it.logEvent(eventName, properties, createdAt)
    }
  }

  @Throws(JSONException::class)
  override fun assetDownload(assetName: String, templateName: String, userId: String) {
    clients.forEach {
      it.assetDownload(assetName, templateName, userId)
    }
  }

  @Throws(JSONException::class)
  override fun assetEmailDelivery(assetName: String, templateName: String, userId: String) {
    clients.forEach {
      it.assetEmailDelivery(assetName, templateName, userId)
    }
  }

  @Throws(JSONException::class)
  override fun logoCreation(industryName: String, kit: Kit, userId: String) {
    clients.forEach {
      it.logoCreation(industryName, kit, userId)
    }
  }
}
