/*
 * Turns a one-time read of a Firebase Realtime Database reference into an RxJava Single that emits
 * the node's children converted to a list. The two overloads differ only in how each child is
 * converted and in their log text. The listener is created inside the Single's subscribe block and
 * kept in a lateinit var, so that doOnDispose can remove it from the reference. After the first
 * successful read, the reference is marked keepSynced.
 */
package com.shopify.brand.core.firebase

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.ValueEventListener
import com.shopify.brand.core.logging.logBreadcrumb
import com.shopify.brand.core.logging.logDebug
import com.shopify.brand.core.util.safeOnError
import io.reactivex.Single

fun <T> fetchList(
    dbRef: DatabaseReference,
    type: Class<T>,
    tag: String
): Single<List<T>> {
    // Declared outside create so that the doOnDispose lambda can reach it; each subscription
    // assigns a new listener to this same var.
    lateinit var listener: ValueEventListener
    return Single.create<List<T>> { emitter ->
        listener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                dataSnapshot.exists()
                val list = arrayListOf<T>()
                dataSnapshot.children.forEach {
                    // Children that cannot be read as the requested type are skipped
                    it.getValue(type)?.let { value -> list.add(value) }
                }
                // An absent or empty node has no children, so it succeeds with an empty list
                // rather than failing.
                emitter.onSuccess(list)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                // A cancelled read, such as one with denied permission, becomes the Single's
                // error.
                emitter.safeOnError(databaseError.toException())
            }

        }

        // Fires once, with the current data, and then the listener is not called again.
        dbRef.addListenerForSingleValueEvent(listener)

    }.doOnSuccess {
        logDebug(tag, "Received list of ${type.simpleName}: ${it.size} items]")
        dbRef.keepSynced(true)
    }.doOnError {
        logBreadcrumb(it, "Error loading $dbRef: ${it.message}")
    }.doOnDispose {
        dbRef.removeEventListener(listener)
    }
}

/**
 * This overload serves generic element types such as maps, where a Class cannot carry type
 * arguments.
 */
fun <T> fetchList(
    dbRef: DatabaseReference,
    genericTypeIndicator: GenericTypeIndicator<T>,
    tag: String
): Single<List<T>> {

    lateinit var listener: ValueEventListener
    return Single.create<List<T>> { emitter ->
        listener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                dataSnapshot.exists()
                val list = arrayListOf<T>()
                dataSnapshot.children.forEach {
                    // Children that cannot be read as the requested type are skipped
                    it.getValue(genericTypeIndicator)?.let { value -> list.add(value) }
                }
                emitter.onSuccess(list)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                emitter.safeOnError(databaseError.toException())
            }

        }

        dbRef.addListenerForSingleValueEvent(listener)

    }.doOnSuccess {
        // Logs the tag because a GenericTypeIndicator has no simple type name.
        logDebug(tag, "Received list of $tag: ${it.size} items]")
        dbRef.keepSynced(true)
    }.doOnError {
        logBreadcrumb(it, "Error loading $dbRef: ${it.message}")
    }.doOnDispose {
        dbRef.removeEventListener(listener)
    }
}
