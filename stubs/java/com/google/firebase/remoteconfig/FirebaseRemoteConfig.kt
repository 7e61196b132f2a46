// Stand-in for Firebase Remote Config 16.x (com.google.firebase:firebase-config, not served): values are the defaults, overridden by system properties firebase.remoteConfig.<key>.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {

    private val defaults = HashMap<String, Any>()

    fun setConfigSettings(settings: FirebaseRemoteConfigSettings) {}

    fun setDefaults(defaults: Map<String, Any>) {
        synchronized(this.defaults) {
            this.defaults.clear()
            this.defaults.putAll(defaults)
        }
    }

    /** Always succeeds; the values are read from the system properties when asked for. */
    fun fetch(cacheExpirationSeconds: Long): Task<Void> = Tasks.forResult<Void>(null)

    fun activateFetched(): Boolean = true

    /** 0 when the value is missing or not a number, as in the SDK. */
    fun getLong(key: String): Long {
        val value = System.getProperty("firebase.remoteConfig.$key") ?: synchronized(defaults) { defaults[key] }
        return (value as? Number)?.toLong() ?: value?.toString()?.trim()?.toLongOrNull() ?: 0L
    }

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}

class FirebaseRemoteConfigSettings private constructor(val isDeveloperModeEnabled: Boolean) {

    class Builder {
        private var developerModeEnabled = false

        fun setDeveloperModeEnabled(enabled: Boolean): Builder = apply { developerModeEnabled = enabled }

        fun build() = FirebaseRemoteConfigSettings(developerModeEnabled)
    }
}
