package com.shopify.brand.core.firebase

import android.content.res.Resources
import android.text.TextUtils
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.shopify.brand.core.R
import com.shopify.brand.core.logging.logDebug
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.util.InformationalException
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Creating this class starts sign-in at once, because the replayed flow below connects during
 * construction. Every subscriber shares that one flow.
 */
@Singleton
class FirebaseAuthRepo @Inject constructor(val resources: Resources) {

  private val TAG = FirebaseAuthRepo::class.java.simpleName
  /**
   * Messages are read once here so that later auth callbacks can use them without touching
   * resources.
   */
  private val msgConnectionFailed = resources.getString(R.string.msg_connection_failed)
  private val errNullExceptionMessage = resources.getString(R.string.err_null_exception_message)

  /**
   * This is the main flow of the registration process. The process starts here as soon as this repository is created.
   * Upon creation, this observable will run the registration process and emit and replay the registration state to all
   * observers. Whenever the flow completes, it is resubscribed one second later.
   *
   * We are using a `.replay(1)` here to ensure that there will always be a way to get to the most recent (and subsequent)
   * emissions.
   */
  private val registrationFlow = createAuthStateObservable()
      .doOnSubscribe { logDebug(TAG, "registrationFlow.doOnSubscribe($it)") }
      .doOnNext {
        when (it) {
          AuthState.Initializing -> logDebug(TAG, "registrationFlow->Init")
          is AuthState.AnonymousAccountCreated -> logDebug(TAG, "registrationFlow->AnonymousAccountCreated")
          is AuthState.Authenticated.Anonymous -> logDebug(TAG, "registrationFlow->Anonymous")
          is AuthState.Authenticated.Registered -> logDebug(TAG, "registrationFlow->Registered")
          is AuthState.Authenticated.Registering -> logDebug(TAG, "registrationFlow->Registering")
          is AuthState.Failed -> logDebug(TAG, "registrationFlow->Failed [${it.message}]")
        }
      }
      .doOnError { logException(it) }
      .doOnComplete { logDebug(TAG, "registrationFlow.onComplete() called") }
      .repeatWhen {
        // Restart the flow one second after it completes.
        it.delay(1, TimeUnit.SECONDS)
      }
      .replay(1)
      .apply { connect() } // <- Start the flow right away, don't wait for subscribers.

  /**
   * Grab the current user's Id Token
   */
  fun currentUserIdToken() = Single.create<String> { emitter ->
    val auth = FirebaseAuth.getInstance()
    // Needs a signed-in user. Passing true fetches a fresh token on every call instead of reusing
    // a cached one.
    auth.currentUser!!.getIdToken(true)
        .addOnCompleteListener {
          if (it.isSuccessful) {
            val token = it.result!!.token
            if (token != null) emitter.onSuccess(token)
            else emitter.onError(Throwable(it.exception))
          } else emitter.onError(Throwable(it.exception))
        }
  }

  /** Use an observable to serve the authentication state */
  fun authState(): Observable<AuthState> = registrationFlow


  /**
   * Main authentication observable. This is the heart of everything.
   */
  private fun createAuthStateObservable() = Observable.create<AuthState> {
    val auth = FirebaseAuth.getInstance()

    // One listener instance serves both branches, so the cancellable removes exactly the listener
    // that was added.
    val authStateListener = buildAuthStateListener(it)

    /* The initial state of the flow while we wait for a connection. */
    it.onNext(AuthState.Initializing)

    // Only a missing user triggers anonymous sign-in. An existing anonymous or registered session
    // goes straight to the listener.
    if (auth.currentUser == null) {
      auth.signInAnonymously()
          .addOnCompleteListener { task ->

            logDebug(TAG, "Task status complete ${task.isComplete}, success ${task.isSuccessful}, Exception: ${task.exception}")

            if (task.isSuccessfulWithResult()) {
              /* The anonymous account created state of the flow. */
              val newUser = task.result!!.user
              logDebug(TAG, "signInAnonymously() successful: ${newUser?.uid ?: "null"}")
              it.onNext(AuthState.AnonymousAccountCreated(newUser))

              // The listener is registered only after sign-in succeeds, so the failure branch has
              // nothing to remove.
              it.setCancellable {
                auth.removeAuthStateListener(authStateListener)
              }
              auth.addAuthStateListener(authStateListener)
            } else {
              val exception = task.exception ?: InformationalException()
              logException(exception, "signInAnonymously() failed.")
              it.onNext(AuthState.Failed(msgConnectionFailed))
              // Completing lets repeatWhen resubscribe one second later and try sign-in again.
              // Meanwhile replay keeps Failed as the latest state.
              it.onComplete()
            }
          }
    } else {
      it.setCancellable {
        auth.removeAuthStateListener(authStateListener)
      }
      auth.addAuthStateListener(authStateListener)
    }
  }

  /**
   * This listener keeps track of the state changes for authenticated accounts. This allows us to handle state changes
   * asynchronously and emit each state change as an event.
   */
  private fun buildAuthStateListener(emitter: ObservableEmitter<AuthState>)
      = FirebaseAuth.AuthStateListener { authState ->
    val user = authState.currentUser

    when {
      user == null -> {
        /* The failed state of the flow. We have no account tied to the user. */
        emitter.onNext(AuthState.Failed(msgConnectionFailed))
        // After a sign-out this completes the flow, and the restart then signs in anonymously
        // again.
        emitter.onComplete()
      }
      user.isAnonymous -> {
        /* The anonymous state of the flow. */
        val registrationLink = buildRegistrationFunction(emitter, user)
        // Each anonymous emission carries a new registration function bound to this emitter and
        // user.
        emitter.onNext(AuthState.Authenticated.Anonymous(user, registrationLink))
      }
      else -> {
        /* The registered state of the flow. */
        emitter.onNext(AuthState.Authenticated.Registered(user))
      }
    }
  }

  /**
   * Creates a function that a caller can use to upgrade the current account to a registered account.
   * The function relies on the use of the given [ObservableEmitter] to accomplish this.
   */
  private fun buildRegistrationFunction(
      emitter: ObservableEmitter<AuthState>,
      user: FirebaseUser
  ) = { email: String ->
    if (!TextUtils.isEmpty(email)) {
      // An empty email does nothing. Registering is emitted before the link call. The password is
      // a random UUID, and a successful link emits Registered from this callback, since linking
      // does not fire the auth state listener.
      emitter.onNext(AuthState.Authenticated.Registering(user))

      // Do the account upgrade
      user
          .linkWithCredential(
              EmailAuthProvider.getCredential(email, UUID.randomUUID().toString())
          )
          .addOnCompleteListener { task ->
            logDebug(TAG, "linkWithCredential::onComplete : ${task.isSuccessful}")
            if (!task.isSuccessful) {
              val exception = task.exception ?: InformationalException()
              logException(exception, "Could not upgrade account: ${task.exception?.message ?: errNullExceptionMessage}")

              val message = task.exception?.localizedMessage ?: errNullExceptionMessage

              emitter.onNext(AuthState.Failed(message))
              // A failed upgrade ends the flow, which restarts after one second.
              emitter.onComplete()
            } else {
              emitter.onNext(AuthState.Authenticated.Registered(user))
            }
          }
    }
  }

}
