/*
 * Keeps a user record in Firebase Realtime Database in step with the user held by AppRepo. When
 * the auth state reports a newly created anonymous account, the current AppRepo user is written
 * once to that account's node. When it reports an authenticated user different from the previous
 * one, the old subscriptions are dropped, the stored record is read once and fed to AppRepo as an
 * edit intent, and each later AppRepo user change is written back to the same node. Records live
 * under users/{uid}/{schema}, a path built by mapToUserDbRef.
 */
package com.shopify.brand.core.model.firebase

import com.google.firebase.auth.UserInfo
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.shopify.brand.core.intent.AppIntent
import com.shopify.brand.core.logging.logDebug
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.User
import com.shopify.brand.core.model.firebase.AuthState.AnonymousAccountCreated
import com.shopify.brand.core.model.firebase.AuthState.Authenticated
import com.shopify.brand.core.model.repo.AppRepo
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Responsible for saving changes to [User] details to FirebaseDatabase
 * but also maintains [AppRepo.singleUser] value by emitting changes from Firebase-loaded [User].
 */
@Singleton
class FirebaseUserDbRepo @Inject constructor(
    private val authRepo: FirebaseAuthRepo,
    appRepo: AppRepo
) {
    companion object {

        private const val USERS_NODE = "users"

        /**
         * Appended after the uid, so a record sits at users/{uid}/1-0; a different value would
         * make reads and writes use a separate node.
         */
        private const val SCHEMA = "1-0"

        /**
         * Maps a [UserInfo] to their [DatabaseReference].
         */
        fun mapToUserDbRef(currentUser: UserInfo): DatabaseReference {
            val dbRef = FirebaseDatabase.getInstance().getReference(USERS_NODE)
            // For a uid of "abc" this yields the reference users/abc/1-0.
            return dbRef.child(currentUser.uid).child(SCHEMA)
        }
    }

    private val TAG = FirebaseUserDbRepo::class.java.simpleName

    /**
     * Holds the load and save subscriptions for the current authenticated user; it is cleared when
     * another user authenticates so saves to the previous user's node stop.
     */
    val userDisposables = CompositeDisposable()

    /**
     * flatMapSingle pairs each anonymous-account event with the AppRepo user current at that
     * moment, and that pair is then written.
     */
    init {
        // Save the current [User] once an anonymous account has been created.
        authRepo.authState()
            .filter { it is AnonymousAccountCreated }
            .cast(AnonymousAccountCreated::class.java)
            .map { it.userInfo }
            .flatMapSingle { userInfo ->
                appRepo.singleUser().map { latestUser -> userInfo to latestUser }
            }
            .subscribe { (userInfo, latestUser) ->
                val userDbRef = mapToUserDbRef(userInfo)
                // setValue replaces the whole node with the mapped UserDao rather than merging
                // fields.
                userDbRef.setValue(UserDao(latestUser))
            }
    }

    /**
     * distinctUntilChanged compares UserInfo by equality, so a repeated Authenticated event for
     * the same info does not reload or resubscribe. For a new user, the first subscription below
     * pushes the stored record into AppRepo. The second subscription skips the user value that
     * appRepo.user() emits on subscription, so only later edits are saved.
     */
    private val dbRefFeedDisposable = authRepo.authState()
        .filter { it is Authenticated }
        .cast(Authenticated::class.java)
        .map { it.userInfo }
        .distinctUntilChanged()
        .map { mapToUserDbRef(it) }
        .subscribe { userDbRef ->
            userDisposables.clear()

            // Load [User] from database and update [AppRepo]
            userDisposables += firebaseUserSingle(userDbRef)
                .doOnSuccess { logDebug(TAG, "fb-loaded $it") }
                .map { loadedUser -> AppIntent.UserEditIntent(loadedUser) }
                .subscribe(
                    { loadedIntent -> appRepo.consume(loadedIntent) },
                    { logException(it) })

            // Whenever [AppRepo.user] changes, update the matching Firebase [User].
            userDisposables += appRepo.user()
                .map { latestUser -> userDbRef to latestUser }
                // Ignore initial value
                .skip(1)
                .doOnNext { (userDbRef, user) ->
                    logDebug(
                        TAG,
                        "fb-saving $user -> dbRef(${userDbRef})"
                    )
                }
                .subscribe(
                    { (userDbRef, latestUser) ->
                        userDbRef.setValue(UserDao(latestUser))
                    },
                    { logException(it, "Unexpected Observable completion") })
        }

    /**
     * Provides the [User] as a single value at the provided [DatabaseReference].<p></p>
     * Wraps [DatabaseReference.addListenerForSingleValueEvent].
     */
    fun firebaseUserSingle(dbRef: DatabaseReference): Single<User> {
        // Completes once with either the decoded User or an error; it never emits more than one
        // value.
        return Single.create<User> { emitter ->
            val listener = object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    try {
                        // A missing node decodes to null, which reaches the error branch below
                        // instead of producing an empty User.
                        val loadedDao = dataSnapshot.getValue(UserDao::class.java)
                        if (loadedDao != null) {
                            emitter.onSuccess(loadedDao.toUser())
                        } else {
                            emitter.onError(Throwable("DataSnapshot to UserDao returned null"))
                        }
                    } catch (e: Exception) {
                        // Decoding or toUser failures become an Rx error instead of propagating
                        // out of the listener callback.
                        emitter.onError(e)
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    // Read cancellation from Firebase is surfaced as the Single's error via the
                    // exception form of DatabaseError.
                    emitter.onError(databaseError.toException())
                }
            }
            dbRef.addListenerForSingleValueEvent(listener)
            // Disposing before data arrives removes the listener, so no callback reaches a
            // disposed emitter.
            emitter.setCancellable { dbRef.removeEventListener(listener) }
        }
    }
}
