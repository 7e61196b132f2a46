/*
 * Keeps one shared, replayed stream of Firebase authentication states for the app. Each
 * subscription to the inner observable emits Initializing, signs in anonymously if no user exists,
 * then attaches an auth state listener that maps the current user to Anonymous, Registered or
 * Failed. Anonymous states carry a function that upgrades the account by linking an email
 * credential, reporting Registering and then Registered or Failed. The stream is made hot with
 * replay(1) and connected at construction, and when it completes after a failure it is
 * resubscribed one second later, which runs the whole sequence again.
 */
package com.shopify.brand.core.model.firebase

import android.content.res.Resources
import android.text.TextUtils
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.shopify.brand.core.R
import com.shopify.brand.core.logging.logDebug
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.firebase.AuthState.AnonymousAccountCreated
import com.shopify.brand.core.model.firebase.AuthState.Authenticated.Anonymous
import com.shopify.brand.core.model.firebase.AuthState.Authenticated.Registered
import com.shopify.brand.core.model.firebase.AuthState.Authenticated.Registering
import com.shopify.brand.core.model.firebase.AuthState.Failed
import com.shopify.brand.core.model.firebase.AuthState.Initializing
import com.shopify.brand.core.util.InformationalException
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.observables.ConnectableObservable
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * As a singleton, the app holds one connected flow, so every caller sees the same authentication
 * state.
 */
@Singleton
class FirebaseAuthRepo @Inject constructor(
        val resources: Resources
) {

    internal val TAG = FirebaseAuthRepo::class.java.simpleName
    internal val msgConnectionFailed = resources.getString(R.string.msg_connection_failed)
    internal val errNullExceptionMessage = resources.getString(R.string.err_null_exception_message)

    /**
     * replay(1) caches the latest state, so a subscriber that arrives late still receives the
     * current state first.
     */
    private val registrationFlow: ConnectableObservable<AuthState>

    init {
        registrationFlow = createAuthStateObservable()
                .doOnSubscribe { logDebug(TAG, "registrationFlow.doOnSubscribe($it)") }
                .doOnNext {
                    when(it) {
                        Initializing -> logDebug(TAG, "registrationFlow->Init")
                        is AnonymousAccountCreated -> logDebug(TAG, "registrationFlow->AnonymousAccountCreated")
                        is Anonymous -> logDebug(TAG, "registrationFlow->Anonymous")
                        is Registered -> logDebug(TAG, "registrationFlow->Registered")
                        is Registering -> logDebug(TAG, "registrationFlow->Registering")
                        is Failed -> logDebug(TAG, "registrationFlow->Failed [${it.message}]")
                    }
                }
                .doOnError { logException(it) }
                .doOnComplete { logDebug(TAG, "registrationFlow.onComplete() called") }
                // Resubscribe one second after the flow completes
                .repeatWhen { completed -> completed.delay(1, TimeUnit.SECONDS)}
                .replay(1)

        // Connecting here starts sign-in as soon as the repo is built, rather than waiting for the
        // first subscriber.
        registrationFlow.connect()
    }

    /**
     * The listener is registered only after a user exists, and setCancellable removes it when the
     * emitter is disposed, including after onComplete.
     */
    private fun createAuthStateObservable(): Observable<AuthState> {
        return Observable.create { emitter ->
            val auth = FirebaseAuth.getInstance()
            val listener = buildAuthStateListener(emitter)

            emitter.onNext(Initializing)
            // With no current user, the listener waits for the anonymous sign-in to succeed, so it
            // never reports the missing user as a failure.
            if (auth.currentUser == null) {
                auth.signInAnonymously()
                        .addOnCompleteListener { signInResult: Task<AuthResult> ->
                            logDebug(TAG, "Task status complete ${signInResult.isComplete}, success ${signInResult.isSuccessful}, Exception: ${signInResult.exception}")
                            if (signInResult.isSuccessful) {
                                val firebaseUser = signInResult.result.user
                                val currentUserUid = firebaseUser?.uid ?: "null"
                                logDebug(TAG, "signInAnonymously() successful: $currentUserUid")
                                emitter.onNext(AnonymousAccountCreated(firebaseUser))
                                // The cancellable is set before the listener is added, so
                                // disposing the flow afterwards always detaches it.
                                emitter.setCancellable { auth.removeAuthStateListener(listener) }
                                auth.addAuthStateListener(listener)
                            } else {
                                logException(signInResult.exception ?: InformationalException(), "signInAnonymously() failed.")
                                // Completing here ends this pass, and repeatWhen retries the
                                // sign-in one second later.
                                emitter.onNext(Failed(msgConnectionFailed))
                                emitter.onComplete()
                            }
                        }
            } else {
                emitter.setCancellable { auth.removeAuthStateListener(listener) }
                auth.addAuthStateListener(listener)
            }
        }
    }

    /**
     * Firebase invokes the listener when it is added and whenever the signed-in user changes, so
     * each change produces one new state.
     */
    internal fun buildAuthStateListener(emitter: ObservableEmitter<AuthState>): FirebaseAuth.AuthStateListener {
        return FirebaseAuth.AuthStateListener { auth ->
            val user = auth.currentUser
            // A null user, for example after sign-out, emits Failed and completes. The emitter's
            // disposal removes this listener, and the flow restarts after the delay.
            if (user == null) {
                emitter.onNext(Failed(msgConnectionFailed))
                emitter.onComplete()
            } else {
                if (user.isAnonymous) {
                    // A fresh upgrade function is built per emission, bound to this user and
                    // emitter.
                    val completeRegistration = buildRegistrationFunction(emitter, user)
                    emitter.onNext(Anonymous(user, completeRegistration))
                } else {
                    emitter.onNext(Registered(user))
                }
            }
        }
    }

    /**
     * The returned function ignores null or empty emails. Otherwise it emits Registering before
     * the asynchronous link, and then emits exactly one of Registered or Failed.
     */
    private fun buildRegistrationFunction(emitter: ObservableEmitter<AuthState>, user: FirebaseUser):
            (email: String) -> Unit {
        return { email ->
            if (!TextUtils.isEmpty(email)) {
                // On success Registered is emitted here, since linking does not fire the auth
                // state listener.
                emitter.onNext(Registering(user))
                // Upgrade the anonymous account by linking an email credential with a random password
                user.linkWithCredential(
                        EmailAuthProvider.getCredential(
                                email,
                                UUID.randomUUID().toString()))
                        .addOnCompleteListener { upgradeResult ->
                            logDebug(TAG, "linkWithCredential::onComplete : ${upgradeResult.isSuccessful}")
                            // Failed uses the exception's localized message when present and the
                            // fallback string otherwise. Completion then triggers the one-second
                            // restart.
                            if (!upgradeResult.isSuccessful) {
                                logException(
                                        upgradeResult.exception ?: InformationalException(),
                                        "Could not upgrade account: ${upgradeResult.exception?.message ?: errNullExceptionMessage}")
                                emitter.onNext(Failed(upgradeResult.exception?.localizedMessage ?: errNullExceptionMessage))
                                emitter.onComplete()
                            } else {
                                emitter.onNext(Registered(user))
                            }
                        }
            }
        }
    }

    /**
     * Callers share the connected flow, and disposing their subscription does not stop sign-in or
     * the listener.
     */
    fun authState(): Observable<AuthState> = registrationFlow

}
