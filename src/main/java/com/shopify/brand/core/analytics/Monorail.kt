/*
 * Sends analytics events as JSON POST requests over OkHttp. Each typed method packs its fields
 * into a Bundle under fixed property keys. It then passes a schema id and the current time to
 * logEvent. logEvent turns the Bundle into a schema_id plus payload body, adds created-at and
 * sent-at headers, and enqueues the call asynchronously. Events go out only when the build flag
 * allows it, and results are only logged at debug level, with no retry.
 */
package com.shopify.brand.core.analytics

import android.os.Bundle
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.shopify.brand.core.BuildConfig
import com.shopify.brand.core.logging.logDebug
import com.shopify.brand.core.model.Kit
import java.io.IOException
import javax.inject.Inject
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * In-App Analytics Client for Monorail
 */
class Monorail @Inject constructor(
  private val okHttpClient: OkHttpClient
) : Analytics {

  private companion object {
    val TAG: String = Monorail::class.java.simpleName

    /**
     * These schema ids are passed to logEvent as the event name and end up in the body's schema_id
     * field.
     */
    const val ASSET_DOWNLOAD_SCHEMA_ID = "hatchful_asset_download/2.0"
    const val ASSET_EMAIL_DELIVERY_SCHEMA_ID = "hatchful_asset_email_delivery/2.0"
    const val LOGO_CREATION_SCHEMA_ID = "hatchful_logo_creation/2.0"

    const val JSON_CONTENT_TYPE = "application/json"

    /**
     * Both headers carry epoch milliseconds. Created-at is the caller's timestamp, and sent-at is
     * read when the request is built.
     */
    const val CREATED_AT_HEADER_NAME = "X-Monorail-Edge-Event-Created-At-Ms"
    const val SENT_AT_HEADER_NAME = "X-Monorail-Edge-Event-Sent-At-Ms"

    // Monorail properties
    const val USER_TOKEN = "user_token"
    const val ASSET_NAME = "asset_name"
    const val TEMPLATE_NAME = "template_name"
    const val INDUSTRY_NAME = "industry_name"
    const val HEADER_FONT_NAME = "header_font_name"
    const val CAPTION_FONT_NAME = "caption_font_name"

    // JSON properties
    const val PAYLOAD = "payload"
    const val SCHEMA_ID = "schema_id"
  }

  @Throws(JSONException::class)
  override fun logEvent(
    eventName: String,
    properties: Bundle?,
    createdAt: Long?
  ) {
    // Events without a timestamp are dropped rather than sent, because the created-at header needs
    // one. A call that relies on the interface's default null always stops here.
    if (createdAt == null) {
      logDebug(TAG, "Failed to send Monorail analytic event: Monorail events must be sent with a createdAt timestamp.")
      return
    }

    // When the flag is off, nothing is built or sent, so createJsonBody never runs and cannot
    // throw.
    if (BuildConfig.SHOULD_SEND_MONORAIL_EVENT) {
      val mediaType = MediaType.parse(JSON_CONTENT_TYPE)
      val body = RequestBody.create(
        mediaType,
        createJsonBody(eventName, properties)
      )

      val request = Request.Builder()
        .addHeader(CREATED_AT_HEADER_NAME, createdAt.toString())
        .addHeader(SENT_AT_HEADER_NAME, System.currentTimeMillis().toString())
        .url(System.getProperty("brand.monorailUrl", "https://events-gateway.example/v1/produce"))
        .post(body)
        .build()

      // The call is enqueued through the Firebase Performance wrapper. It runs off the calling
      // thread, and the callbacks fire later on an OkHttp thread.
      FirebasePerfOkHttpClient.enqueue(
        okHttpClient.newCall(request),
        object : Callback {
          override fun onFailure(call: Call, e: IOException) {
            logDebug(TAG, "Failed to send Monorail analytic event: ${e.localizedMessage}")
          }

          override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
              logDebug(TAG, "Successfully sent Monorail analytic event.")
            } else {
              logDebug(TAG, "Failed to send Monorail analytic event: ${response.message()}")
            }
            // Closing the response releases its connection, and this happens for both success and
            // error status codes.
            response.close()
          }
        }
      )
    }
  }

  /**
   * Copies every Bundle entry into a payload object, passing each value through JSONObject.wrap.
   * It then nests that object under payload beside the schema id. For example, schema id s with
   * asset_name=x gives {"schema_id":"s","payload":{"asset_name":"x"}}, and a null Bundle gives an
   * empty payload.
   */
  @Throws(JSONException::class)
  private fun createJsonBody(schemaId: String, properties: Bundle?): String {
    val propertiesJsonObject = JSONObject()

    // Pass event info into JSON object
    if (properties != null) {
      properties.keySet().forEach {
        propertiesJsonObject.put(it, JSONObject.wrap(properties.get(it)))
      }
    }

    val jsonObject = JSONObject()
    jsonObject.put(SCHEMA_ID, schemaId)
    jsonObject.put(PAYLOAD, propertiesJsonObject)

    return jsonObject.toString()
  }

  // Schema: hatchful_asset_download/2.0
  @Throws(JSONException::class)
  override fun assetDownload(assetName: String, templateName: String, userId: String) {
    val properties = Bundle()

    properties.apply {
      putString(ASSET_NAME, assetName)
      putString(TEMPLATE_NAME, templateName)
      putString(USER_TOKEN, userId)
    }

    logEvent(
      ASSET_DOWNLOAD_SCHEMA_ID,
      properties,
      System.currentTimeMillis()
    )
  }

  // Schema: hatchful_asset_email_delivery/2.0
  @Throws(JSONException::class)
  override fun assetEmailDelivery(assetName: String, templateName: String, userId: String) {
    val properties = Bundle()

    properties.apply {
      putString(ASSET_NAME, assetName)
      putString(TEMPLATE_NAME, templateName)
      putString(USER_TOKEN, userId)
    }

    logEvent(
      ASSET_EMAIL_DELIVERY_SCHEMA_ID,
      properties,
      System.currentTimeMillis()
    )
  }

  // Schema: hatchful_logo_creation/2.0
  @Throws(JSONException::class)
  override fun logoCreation(industryName: String, kit: Kit, userId: String) {
    val properties = Bundle()

    properties.apply {
      putString(INDUSTRY_NAME, industryName)
      putString(TEMPLATE_NAME, kit.template.name)
      putString(HEADER_FONT_NAME, kit.fontSet.primary.fontFamily)
      // The caption font is reported only when the kit has a non-empty caption; otherwise the key
      // is stored with a null value.
      putString(
        CAPTION_FONT_NAME,
        if (kit.caption.isNotEmpty()) kit.fontSet.secondary.fontFamily else null
      )
      putString(USER_TOKEN, userId)
    }

    logEvent(
      LOGO_CREATION_SCHEMA_ID,
      properties,
      System.currentTimeMillis()
    )
  }
}
