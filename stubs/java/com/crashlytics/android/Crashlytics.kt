// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics, not served): reports go to android.util.Log.
package com.crashlytics.android

import android.util.Log
import io.fabric.sdk.android.Kit

class Crashlytics : Kit() {

    companion object {
        @JvmStatic
        fun log(priority: Int, tag: String?, msg: String?) {
            Log.println(priority, tag ?: "Crashlytics", msg ?: "")
        }

        /**
         * Unlike the SDK, no non-fatal report is kept or sent.
         */
        @JvmStatic
        fun logException(throwable: Throwable?) {
            Log.e("Crashlytics", "logException", throwable)
        }
    }
}
