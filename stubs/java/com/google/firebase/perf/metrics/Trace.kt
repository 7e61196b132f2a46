// Stand-in for com.google.firebase.perf.metrics.Trace (firebase-perf, not used here): logs its duration through android.util.Log.
package com.google.firebase.perf.metrics

import android.util.Log

class Trace internal constructor(private val name: String) {

    private var startNanos = 0L

    fun start() {
        startNanos = System.nanoTime()
    }

    fun stop() {
        Log.d("FirebasePerformance", "trace $name: ${(System.nanoTime() - startNanos) / 1_000_000} ms")
    }
}
