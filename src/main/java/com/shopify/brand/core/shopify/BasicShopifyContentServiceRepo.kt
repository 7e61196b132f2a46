/*
 * Posts a newsletter subscription for an email address to the content service and wraps the HTTP
 * response in a Single. Each call serializes a SubscribersBody with a Moshi adapter that has the
 * logo-usage set adapter installed. It then sends the body synchronously through the Firebase
 * Performance wrapper inside Single.create, so the blocking work runs on whatever scheduler
 * subscribes.
 */
package com.shopify.brand.core.shopify

import androidx.annotation.Size
import androidx.annotation.WorkerThread
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.LogoUsage
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import io.reactivex.Single
import java.io.IOException
import java.util.EnumSet
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

const val HOST_SHOPIFY = "www.storefront-content.example"
const val CONTENT_SERVICES_PATH = "content-services"
const val SUBSCRIBERS_PATH = "subscribers"
const val EXACT_TARGET_DATA_EXTENSION_KEY = "YOUR_DATA_EXTENSION_KEY"

@Singleton
class BasicShopifyContentServiceRepo @Inject constructor(
    val httpClient: OkHttpClient,
    defaultSerializer: Moshi
) : ShopifyContentServiceRepo {

    private val JSON_MEDIA_TYPE = MediaType.parse("application/json")!!

    /**
     * The "brand.contentServiceUrl" system property overrides the https host when set, and the
     * content-services segment is always appended after it.
     */
    private val baseUrlBuilder = HttpUrl.get(System.getProperty("brand.contentServiceUrl", "https://$HOST_SHOPIFY")).newBuilder()
        .addPathSegment(CONTENT_SERVICES_PATH)

    /**
     * Appending to the shared builder leaves it ending in content-services/subscribers, and the
     * URL is built once per instance.
     */
    private val SUBSCRIBERS_URL = baseUrlBuilder
        .addPathSegment(SUBSCRIBERS_PATH)
        .build()

    /**
     * This is a copy of the injected Moshi with EnumSetLogoUsageAdapter added, so logo_usage is
     * written as one comma-joined string instead of an array.
     */
    private val subscribersBodyAdapter: JsonAdapter<SubscribersBody> = defaultSerializer
        .newBuilder()
        .add(EnumSetLogoUsageAdapter())
        .build()
        .adapter(SubscribersBody::class.java)

    @WorkerThread
    override fun subscribeEmailAddress(
        address: String,
        businessName: String?,
        @Size(2) language: String?,
        @Size(2) region: String?,
        industry: String?,
        logoUsage: EnumSet<LogoUsage>?,
        platform: String
    ): Single<Result<Response>> {
        // Any HTTP status, including 4xx or 5xx, reaches onSuccess; only an IOException from the
        // call becomes an error.
        return Single.create<Result<Response>> { emitter ->
            val json = subscribersBodyAdapter.toJson(
                SubscribersBody(
                    address,
                    EXACT_TARGET_DATA_EXTENSION_KEY,
                    businessName,
                    language,
                    region,
                    industry,
                    logoUsage,
                    platform
                )
            )

            val body = RequestBody.create(JSON_MEDIA_TYPE, json)

            val request = Request.Builder().url(SUBSCRIBERS_URL)
                .post(body)
                .header("Accept", JSON_MEDIA_TYPE.toString())
                .build()

            try {
                val call = httpClient.newCall(request)
                val response = FirebasePerfOkHttpClient.execute(call)
                emitter.onSuccess(Result(response))
            } catch (ex: IOException) {
                // Once the subscriber has disposed, the error is logged instead, because emitting
                // it would pass it to RxJava's global error handler.
                if (!emitter.isDisposed) {
                    emitter.onError(ex)
                } else {
                    logException(ex)
                }
            }
        }
    }
}
