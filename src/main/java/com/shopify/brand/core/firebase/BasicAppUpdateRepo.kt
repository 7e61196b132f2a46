/*
 * Decides whether the installed build is too old by comparing its version code with a minimum
 * version read from Firebase Remote Config. Construction sets the current version as that key's
 * default and turns developer mode off. Each subscription to shouldUpdateApp then fetches,
 * activates the fetched values and emits one result. A failed fetch is emitted as an Error result
 * rather than as a stream error.
 */
package com.shopify.brand.core.firebase

import android.content.pm.PackageInfo
import android.content.res.Resources
import androidx.core.content.pm.PackageInfoCompat
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.shopify.brand.core.R
import com.shopify.brand.core.di.ActivitySingleton
import com.shopify.brand.core.util.safeOnSuccess
import io.reactivex.Single
import javax.inject.Inject

private const val MIN_APP_VERSION_KEY = "android_minimum_version"

@ActivitySingleton
class BasicAppUpdateRepo @Inject constructor(
    packageInfo: PackageInfo,
    resources: Resources,
    private val remoteConfig: FirebaseRemoteConfig
) : AppUpdateRepo {
    private val TAG = BasicAppUpdateRepo::class.java.simpleName

    private val cacheExpirationTime =
        resources.getInteger(R.integer.remote_config_cache_expiration_time).toLong()

    private val currentVersion = PackageInfoCompat.getLongVersionCode(packageInfo)

    /**
     * The current version is the default, so when no fetched value exists the comparison is never
     * greater and the result is NotRequired.
     */
    private val defaultVersionMap = mapOf<String, Any>(
        MIN_APP_VERSION_KEY to currentVersion
    )

    init {
        remoteConfig.setDefaults(defaultVersionMap)
        remoteConfig.setConfigSettings(FirebaseRemoteConfigSettings
            .Builder()
            .setDeveloperModeEnabled(false)
            .build()
        )
    }

    sealed class AppUpdateResult {
        object Required : AppUpdateResult()
        object NotRequired : AppUpdateResult()
        data class Error(val error: Throwable) : AppUpdateResult()
    }

    override fun shouldUpdateApp(): Single<AppUpdateResult> =
        Single.create { emitter ->
            val updateTask = remoteConfig.fetch(cacheExpirationTime)

            updateTask.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    remoteConfig.activateFetched()
                    // For example, a remote minimum of 42 against version 40 gives Required, while
                    // a minimum of 40 or lower gives NotRequired.
                    val shouldUpdate = remoteConfig.getLong(MIN_APP_VERSION_KEY) > currentVersion
                    emitter.safeOnSuccess(
                        if (shouldUpdate) AppUpdateResult.Required else AppUpdateResult.NotRequired
                    )
                } else {
                    emitter.safeOnSuccess(AppUpdateResult.Error(Throwable(task.exception)))
                }
            }
        }
}
