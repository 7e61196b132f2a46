/*
 * Requests asset generation for an email by calling an HTTP cloud function that is authenticated
 * with two Firebase tokens. generateAssets gets the signed-in user's ID token and the instance ID
 * token as Singles and combines them with plus. It then flatMaps into okHttpRequest, which posts
 * the JSON body built by constructRequestBody. Token failures end the Single with an error. HTTP
 * and network failures instead arrive as a successful GenerateAssetsResponse.Error value, so
 * callers must check both channels.
 */
package com.shopify.brand.core.firebase

import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.shopify.brand.core.logging.logDebug
import com.shopify.brand.core.util.plus
import io.reactivex.Single
import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * Used for both the read and write timeouts, in minutes, so each can wait up to two minutes; the
 * connect timeout keeps the OkHttp default.
 */
private const val GENERATE_ASSET_TIMEOUT = 2L
private const val DATA_KEY = "data"
private const val EMAIL_KEY = "email"

class BasicGenerateAssetsRepo
@Inject
constructor(
    private val firebaseInstanceId: FirebaseInstanceId,
    private val firebaseAuth: FirebaseAuth
) : GenerateAssetsRepo {

    // Result of one request: Success carries back the email that was sent, and Error wraps the
    // server or network message in a Throwable.
    sealed class GenerateAssetsResponse {
        data class Success(val email: String) : GenerateAssetsResponse()
        data class Error(val error: Throwable) : GenerateAssetsResponse()
    }

    private val TAG = BasicGenerateAssetsRepo::class.java.simpleName

    // Read once at construction from the default FirebaseApp, so Firebase must be initialized
    // before this repo is created; it is only used to build the default endpoint.
    private var projectId = FirebaseApp.getInstance().options.projectId
    // When the JVM system property is set, its value replaces the default URL built from
    // projectId.
    private val assetGenerateEndpoint = System.getProperty("brand.generateAssetsUrl",
        "https://us-central1-$projectId.cloudfunctions.net/mobileGenerateAssets")

    private val mediaTypeJson = MediaType.parse("application/json; charset=utf-8")
    private val okHttpClient = OkHttpClient.Builder()
        .readTimeout(GENERATE_ASSET_TIMEOUT, TimeUnit.MINUTES)
        .writeTimeout(GENERATE_ASSET_TIMEOUT, TimeUnit.MINUTES)
        .build()

    // The first element of the combined value is passed as the user ID token and the second as the
    // instance ID token.
    override fun generateAssets(email: String): Single<GenerateAssetsResponse> {
        return (currentUserIdToken() + fbInstanceIdToken())
            .flatMap { okHttpRequest(email, it.first, it.second) }
    }

    // Send an http request to cloud functions to generate the assets
    private fun okHttpRequest(
        email: String,
        currUserIdToken: String,
        fbInstanceIdToken: String
    ): Single<GenerateAssetsResponse> {
        // Every path in the callback calls onSuccess, so an HTTP error status and a network
        // IOException both reach the subscriber as GenerateAssetsResponse.Error rather than as
        // onError.
        return Single.create { emitter ->
            // Create the request
            val newRequestBody = constructRequestBody(email)
            val request = Request.Builder()
                .url(assetGenerateEndpoint)
                .post(newRequestBody)
                // Firebase user authentication header
                .addHeader("Authorization", "Bearer $currUserIdToken")
                // Firebase instanceID authentication header
                .addHeader("Firebase-Instance-ID-Token", fbInstanceIdToken)
                .build()

            logDebug(TAG, "Starting HTTP request...")
            // Call with performance monitoring
            FirebasePerfOkHttpClient.enqueue(okHttpClient.newCall(request),
                object : Callback {
                    // Any 2xx status counts as success, and the response body is not read in that
                    // case.
                    override fun onResponse(call: Call, response: Response) {
                        if (response.isSuccessful) {
                            emitter.onSuccess(GenerateAssetsResponse.Success(email))
                        } else {
                            // The status message is preferred, and the body is read as text only
                            // when that message is empty; this can leave responseMsg null and
                            // produce a Throwable with no message.
                            val responseMsg: String?
                            if (response.message().isNotEmpty()) {
                                responseMsg = response.message()
                            } else {
                                responseMsg = response.body()?.string()
                            }
                            logDebug(TAG, "Generate Assets Error. $responseMsg")
                            emitter.onSuccess(
                                GenerateAssetsResponse.Error(
                                    Throwable(
                                        responseMsg
                                    )
                                )
                            )
                        }
                        // Runs after both branches, so the response is released whether or not the
                        // call succeeded.
                        response.close()
                    }

                    // Called for transport failures such as timeouts or lost connectivity, where
                    // there is no HTTP status; a missing exception message falls back to a fixed
                    // text.
                    override fun onFailure(call: Call, ioException: IOException) {
                        logDebug(TAG, ioException.message ?: "Unknown Network error")
                        emitter.onSuccess(
                            GenerateAssetsResponse.Error(
                                Throwable(
                                    ioException.message ?: "Unknown Network error"
                                )
                            )
                        )
                    }
                })
        }
    }

    // The http request body that will be sent to cloud functions
    internal fun constructRequestBody(email: String): RequestBody {
        // Construct JSON object
        val postDataIn = JSONObject()
        // Nests the email under a data object, so for an email value e the body is
        // {"data":{"email":e}}, sent as UTF-8 JSON.
        val postData = JSONObject()
        postData.put(EMAIL_KEY, email)
        postDataIn.put(DATA_KEY, postData)
        // Turn json object into a string body
        return RequestBody.create(mediaTypeJson, postDataIn.toString())
    }

    // Get the one time use fb instance id token for authentication of our http request
    private fun fbInstanceIdToken(): Single<String> {
        // Wraps the asynchronous instance ID task: a successful task emits its token, and
        // otherwise the task's exception is wrapped in a new Throwable and emitted as an error.
        return Single.create { emitter ->
            firebaseInstanceId.instanceId
                .addOnCompleteListener { task ->
                    if (task.isSuccessfulWithResult()) {
                        // Get new instance ID token
                        val fbIidToken = task.result!!.token
                        emitter.onSuccess(fbIidToken)
                    } else {
                        emitter.onError(Throwable(task.exception))
                    }
                }
        }
    }

    private fun currentUserIdToken(): Single<String> {
        // Emits an error at once when no user is signed in, so generateAssets fails without any
        // network call in that case.
        return Single.create { emitter ->
            firebaseAuth.currentUser?.let {
                // Passing true asks Firebase to refresh the ID token instead of returning a cached
                // one.
                it.getIdToken(true)
                    .addOnCompleteListener { task ->
                        if (task.isSuccessfulWithResult()) {
                            // Get refreshed user ID token
                            val existingIdToken = task.result?.token
                            // A successful task that yields a null token is still treated as a
                            // failure.
                            if (existingIdToken != null) {
                                emitter.onSuccess(existingIdToken)
                            } else {
                                emitter.onError(Throwable(task.exception))
                            }
                        } else {
                            emitter.onError(Throwable(task.exception))
                        }
                    }
            } ?: emitter.onError(Throwable("Current user is null"))
        }
    }
}
