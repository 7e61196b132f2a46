// Stand-in for FirebaseApp (com.google.firebase:firebase-common, not used here): the default app, its project id from system property firebase.projectId.
package com.google.firebase

class FirebaseApp private constructor() {

    val options: FirebaseOptions
        get() = FirebaseOptions(System.getProperty("firebase.projectId", "brand-standin"))

    companion object {
        private val instance = FirebaseApp()

        @JvmStatic
        fun getInstance(): FirebaseApp = instance
    }
}

class FirebaseOptions internal constructor(val projectId: String?)
