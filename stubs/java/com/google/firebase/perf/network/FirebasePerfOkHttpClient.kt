// Stand-in for com.google.firebase.perf.network.FirebasePerfOkHttpClient (firebase-perf, not used here): hands the call on to OkHttp unchanged.
package com.google.firebase.perf.network

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

object FirebasePerfOkHttpClient {

    @JvmStatic
    fun execute(call: Call): Response = call.execute()

    @JvmStatic
    fun enqueue(call: Call, callback: Callback) = call.enqueue(callback)
}
