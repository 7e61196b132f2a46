// Stand-in for the listener and error types of Firebase Realtime Database (firebase-database, not served).
package com.google.firebase.database

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

class DatabaseError internal constructor(val code: Int, val message: String) {
    fun toException(): DatabaseException = DatabaseException("Firebase Database error: $message")

    override fun toString() = "DatabaseError: $message"

    companion object {
        const val NETWORK_ERROR = -24
    }
}

class DatabaseException internal constructor(message: String) : RuntimeException(message)

/** Subclass it anonymously to name a generic type: object : GenericTypeIndicator<ArrayList<String>>() {} */
abstract class GenericTypeIndicator<T> {
    internal val type: Type
        get() = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
}

/** Unknown stored properties are always skipped by this stand-in. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class IgnoreExtraProperties
