// Stand-in for Firebase Auth (com.google.firebase:firebase-auth, not served): anonymous sign-in with one uid per process, email linking and ID tokens; no network.
package com.google.firebase.auth

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseAuth private constructor() {

    private val listeners = ArrayList<AuthStateListener>()

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    val uid: String?
        get() = currentUser?.uid

    /** Signs in the process's anonymous user at once; the Task's listeners run on the main looper. */
    fun signInAnonymously(): Task<AuthResult> {
        val user = processUser
        if (currentUser !== user) {
            currentUser = user
            notifyListeners()
        }
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        if (currentUser != null) {
            currentUser = null
            notifyListeners()
        }
    }

    /** As in the SDK, a new listener is also told the current state, on the main looper. */
    fun addAuthStateListener(listener: AuthStateListener) {
        synchronized(listeners) { listeners += listener }
        post(listener)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    private fun notifyListeners() = synchronized(listeners) { listeners.toList() }.forEach { post(it) }

    private fun post(listener: AuthStateListener) = Handler(Looper.getMainLooper()).post {
        if (synchronized(listeners) { listener in listeners }) listener.onAuthStateChanged(this)
    }

    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    companion object {
        private val instance = FirebaseAuth()
        private val processUser = FirebaseUser(UUID.randomUUID().toString().replace("-", ""))

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

interface UserInfo {
    val uid: String
    val email: String?
}

class FirebaseUser internal constructor(override val uid: String) : UserInfo {

    @Volatile
    private var linkedEmail: String? = null

    override val email: String?
        get() = linkedEmail

    val isAnonymous: Boolean
        get() = linkedEmail == null

    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = Tasks.forResult(GetTokenResult("standin-id-token-$uid"))

    /** Upgrades the anonymous account to the credential's email; the uid stays the same. */
    fun linkWithCredential(credential: AuthCredential): Task<AuthResult> {
        linkedEmail = credential.email
        return Tasks.forResult(AuthResult(this))
    }
}

class AuthResult internal constructor(val user: FirebaseUser)

class GetTokenResult internal constructor(val token: String?)

open class AuthCredential internal constructor(val provider: String, internal val email: String)

object EmailAuthProvider {
    @JvmStatic
    fun getCredential(email: String, password: String): AuthCredential = AuthCredential("password", email)
}
