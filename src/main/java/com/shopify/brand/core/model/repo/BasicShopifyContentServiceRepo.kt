/*
 * Sends an email address and a data extension key as JSON to the subscribers endpoint, wrapped in
 * an RxJava Single. The URL, media type and Moshi adapter are built once per instance. Each
 * subscription serializes the body, builds a POST and runs it synchronously on the subscribing
 * thread. Any HTTP response, whatever its status code, is wrapped in Result.
 */
package com.shopify.brand.core.model.repo

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

const val CONTENT_SERVICES_PATH = "content-services"
const val HOST_SHOPIFY = "www.content-service.example"
const val SUBSCRIBERS_PATH = "subscribers"

@Singleton
class BasicShopifyContentServiceRepo @Inject constructor(
    val httpClient: OkHttpClient,
    val jsonSerializer: Moshi
) : ShopifyContentServiceRepo {

    private val JSON_MEDIA_TYPE = MediaType.parse("application/json")!!

    private var baseUrlBuilder = HttpUrl.Builder()
        .host(HOST_SHOPIFY)
        .scheme("https")
        .addPathSegment(CONTENT_SERVICES_PATH)
    private var SUBSCRIBERS_URL = baseUrlBuilder.addPathSegment(SUBSCRIBERS_PATH).build()

    private var subscribersBodyAdapter: JsonAdapter<SubscribersBody> = jsonSerializer.adapter(SubscribersBody::class.java)

    override fun subscribeEmailAddress(address: String, dataExtensionKey: String): Single<Result<Response>> {
        return Single.create { subscriber ->
            val requestBody = subscribersBodyAdapter.toJson(SubscribersBody(address, dataExtensionKey))

            val body = RequestBody.create(JSON_MEDIA_TYPE, requestBody)

            val request = Request.Builder()
                .url(SUBSCRIBERS_URL)
                .post(body)
                .header("Accept", JSON_MEDIA_TYPE.toString())
                .build()

            // An exception thrown by execute reaches the subscriber through onError, not as a
            // Result that carries the error.
            subscriber.onSuccess(Result(FirebasePerfOkHttpClient.execute(httpClient.newCall(request))))
        }
    }

    /**
     * The property names are written as the JSON keys, which is why one of them uses snake case.
     */
    private data class SubscribersBody(
        val email: String,
        val data_extension_key: String
    )
}
