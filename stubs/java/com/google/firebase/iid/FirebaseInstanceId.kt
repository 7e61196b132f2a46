// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid, not used here): one id and token per process.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseInstanceId private constructor() {

    private val result = UUID.randomUUID().toString().replace("-", "").let { InstanceIdResult(it, "standin-iid-token-$it") }

    val instanceId: Task<InstanceIdResult>
        get() = Tasks.forResult(result)

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}

class InstanceIdResult internal constructor(val id: String, val token: String)
