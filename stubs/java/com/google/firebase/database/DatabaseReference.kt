// Stand-in for com.google.firebase.database.DatabaseReference (firebase-database, not served): reads and writes the in-memory tree; listeners are called on the main looper.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DatabaseReference internal constructor(private val path: List<String>) {

    val key: String?
        get() = path.lastOrNull()

    fun child(pathString: String): DatabaseReference = DatabaseReference(path + Tree.split(pathString))

    /** Writes at once into the local tree, as the SDK's local cache does; null removes the node. */
    fun setValue(value: Any?): Task<Void> {
        Tree.write(path, ClassMapper.toTree(value))
        // The task is already complete here, whereas in the SDK it completes only once the server
        // confirms the write.
        return Tasks.forResult<Void>(null)
    }

    /**
     * Does nothing in this stub, unlike the SDK, which keeps the data at this location synced.
     */
    fun keepSynced(keepSynced: Boolean) {}

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        val registration = Registration(path, listener)
        synchronized(pending) { pending += registration }
        Handler(Looper.getMainLooper()).post {
            if (synchronized(pending) { pending.remove(registration) }) {
                if (Tree.fails(path)) {
                    listener.onCancelled(DatabaseError(DatabaseError.NETWORK_ERROR, "The read of /${path.joinToString("/")} was set to fail"))
                } else {
                    listener.onDataChange(DataSnapshot(key, Tree.read(path)))
                }
            }
        }
    }

    fun removeEventListener(listener: ValueEventListener) {
        synchronized(pending) { pending.removeAll { it.listener === listener && it.path == path } }
    }

    override fun equals(other: Any?) = other is DatabaseReference && other.path == path

    override fun hashCode() = path.hashCode()

    override fun toString() = "https://standin.firebaseio.com/" + path.joinToString("/")

    private class Registration(val path: List<String>, val listener: ValueEventListener)

    private companion object {
        val pending = ArrayList<Registration>()
    }
}
