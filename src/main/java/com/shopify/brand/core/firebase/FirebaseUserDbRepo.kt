/*
 * Keeps each signed-in user's Firebase Realtime Database record, at users/<uid>/1-0, in step with
 * the app's user model. The constructor starts two subscriptions to the auth state stream. When an
 * anonymous account is created, an empty User is written to that account's node. When a different
 * authenticated user appears, the app-user feed is moved to that user's node, and every later
 * update is written there. currentUser waits for the first authenticated reference and reads its
 * record once, as JSON.
 */
package com.shopify.brand.core.firebase

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserInfo
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.JsonObject
import com.shopify.brand.core.logging.logBreadcrumb
import com.shopify.brand.core.logging.logDebug
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.User
import com.shopify.brand.core.repo.AppRepo
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FirebaseUserDbRepo @Inject constructor(
  private val authRepo: FirebaseAuthRepo, appRepo: AppRepo
) : UserDbRepo {

  private val TAG = FirebaseUserDbRepo::class.java.simpleName
  private val userDisposables = CompositeDisposable()

  // Writes an empty user record as soon as an anonymous account is created
  private val initialSaveDisposable = authRepo.authState()
      .filter { it is AuthState.AnonymousAccountCreated }
      .cast(AuthState.AnonymousAccountCreated::class.java)
      .map {
    it.userInfo
  }.subscribe { userInfo ->
    val ref = mapToUserDbRef(userInfo).setValue(UserDao(User()))
    logDebug(TAG, "fb-saving initial user -> dbRef($ref")
  }

  // Mirrors every app user update into the currently authenticated user's node
  private val dbRefFeedDisposable = userDbRef().subscribe { dbRef ->
    userDisposables.clear()
    userDisposables += appRepo.user()
        .map { dbRef to it }
        .doOnNext { (dbRef, user) -> logDebug(TAG, "fb-saving $user -> dbRef($dbRef)") }
        .subscribe({ (dbRef, user) ->
          dbRef.setValue(UserDao(user))
        }, { logException(it, "Unexpected Observable completion") })
  }

  /**
   * Only Authenticated states pass, and consecutive equal UserInfo values are collapsed, so
   * repeated events for the same user do not restart the feed.
   */
  private fun userDbRef(): Observable<DatabaseReference> {

    return authRepo.authState()
        .filter { it is AuthState.Authenticated }
        .cast(AuthState.Authenticated::class.java)
        .map { it.userInfo }
        .distinctUntilChanged()
        .map { mapToUserDbRef(it) }
  }

  override fun currentUser(): Single<JsonObject> {
    // Fails with NoSuchElementException if the auth stream completes before any authenticated
    // state arrives.
    return userDbRef().firstOrError()
        .flatMap { dbRef -> firebaseUser(dbRef) }
  }

  private fun firebaseUser(dbRef: DatabaseReference): Single<JsonObject> {
    // Assigned when the Single is subscribed, and read again in doOnDispose to detach the same
    // instance.
    lateinit var listener: ValueEventListener
    return Single.create<JsonObject> { emitter ->
      listener = object : ValueEventListener {

        override fun onDataChange(ds: DataSnapshot) {
          try {
            // Any exception while turning the snapshot into JSON becomes an error on the Single
            // instead of escaping the callback.
            val json = ds.toJson()
            emitter.onSuccess(json)
          } catch (e: Exception) {
            emitter.onError(e)
          }
        }

        override fun onCancelled(dbError: DatabaseError) {
          emitter.onError(dbError.toException())
        }
      }
      // A single-value listener fires once with the data currently stored at the node.
      dbRef.addListenerForSingleValueEvent(listener)
    }
        .doOnError { e ->
          logBreadcrumb(e, "Error loading current user: ${e.message}")
        }
        .doOnDispose {
          // Detaches the listener if the subscriber disposes before the data arrives.
          dbRef.removeEventListener(listener)
        }
  }

  /**
   * Reads the uid straight from FirebaseAuth instead of from authRepo; the result is null when no
   * user is signed in.
   */
  override fun currentUserUid(): String? {
    return FirebaseAuth.getInstance().uid
  }

  companion object {

    private const val USERS_NODE = "users"
    /**
     * Path segment below the uid, giving for example users/abc123/1-0.
     */
    private const val SCHEMA = "1-0"
    fun mapToUserDbRef(currentUser: UserInfo): DatabaseReference = FirebaseDatabase.getInstance()
        .getReference(USERS_NODE).child(currentUser.uid).child(SCHEMA)

  }
}
