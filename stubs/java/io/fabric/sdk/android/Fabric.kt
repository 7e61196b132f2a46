// Stand-in for Fabric (io.fabric.sdk.android:fabric, not served): with() only logs the kits it was given.
package io.fabric.sdk.android

import android.content.Context
import android.util.Log

abstract class Kit

class Fabric private constructor() {

    companion object {
        @JvmStatic
        fun with(context: Context, vararg kits: Kit): Fabric {
            Log.i("Fabric", "kits: ${kits.joinToString { it.javaClass.simpleName }}")
            return Fabric()
        }
    }
}
