// Stand-in (Robolectric shadow) for com.google.android.gms.common.GoogleApiAvailability (play-services-base 16.0.1): the host has no Play services app, so it reports SUCCESS unless system property standin.playServicesStatus gives another ConnectionResult code.
package standin

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(GoogleApiAvailability::class)
class ShadowGoogleApiAvailability {

    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = status()

    @Implementation
    fun isGooglePlayServicesAvailable(context: Context, minApkVersion: Int): Int = status()

    @Implementation
    fun getErrorDialog(activity: Activity, errorCode: Int, requestCode: Int): Dialog? =
        getErrorDialog(activity, errorCode, requestCode, null)

    /** A plain dialog for any status but SUCCESS (null then, as in the library). */
    @Implementation
    fun getErrorDialog(
        activity: Activity,
        errorCode: Int,
        requestCode: Int,
        cancelListener: DialogInterface.OnCancelListener?
    ): Dialog? {
        if (errorCode == ConnectionResult.SUCCESS) return null
        return AlertDialog.Builder(activity)
            .setTitle("Google Play services")
            .setMessage("Google Play services are not available on this device (status $errorCode).")
            .setOnCancelListener(cancelListener)
            .create()
    }

    private fun status(): Int = Integer.getInteger("standin.playServicesStatus", ConnectionResult.SUCCESS)
}
