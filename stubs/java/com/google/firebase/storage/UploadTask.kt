// Stand-in for com.google.firebase.storage.UploadTask (firebase-storage, not served): a Task over a finished copy, see FirebaseStorage.kt.
package com.google.firebase.storage

import android.app.Activity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor

/**
 * Offers no pause, resume or progress listeners, unlike the SDK's UploadTask, which has all three.
 */
class UploadTask internal constructor(private val source: TaskCompletionSource<TaskSnapshot>) : Task<UploadTask.TaskSnapshot>() {

    private val task = source.task

    @Volatile
    private var canceled = false

    /**
     * Holds only the metadata, whereas the SDK's snapshot also reports bytes transferred, total
     * bytes and the storage reference.
     */
    class TaskSnapshot internal constructor(val metadata: StorageMetadata?)

    /** Only an unfinished upload can be cancelled; this one has always finished. */
    fun cancel(): Boolean = source.trySetException(CancellationException("Upload cancelled")).also { if (it) canceled = true }

    override fun isComplete() = task.isComplete

    override fun isSuccessful() = task.isSuccessful

    override fun isCanceled() = canceled

    override fun getResult(): TaskSnapshot? = task.result

    override fun <X : Throwable> getResult(exceptionType: Class<X>): TaskSnapshot? = task.getResult(exceptionType)

    override fun getException(): Exception? = task.exception

    override fun addOnSuccessListener(listener: OnSuccessListener<in TaskSnapshot>) = apply { task.addOnSuccessListener(listener) }

    override fun addOnSuccessListener(executor: Executor, listener: OnSuccessListener<in TaskSnapshot>) =
        apply { task.addOnSuccessListener(executor, listener) }

    override fun addOnSuccessListener(activity: Activity, listener: OnSuccessListener<in TaskSnapshot>) =
        apply { task.addOnSuccessListener(activity, listener) }

    override fun addOnFailureListener(listener: OnFailureListener) = apply { task.addOnFailureListener(listener) }

    override fun addOnFailureListener(executor: Executor, listener: OnFailureListener) = apply { task.addOnFailureListener(executor, listener) }

    override fun addOnFailureListener(activity: Activity, listener: OnFailureListener) = apply { task.addOnFailureListener(activity, listener) }

    override fun addOnCompleteListener(listener: OnCompleteListener<TaskSnapshot>) =
        apply { task.addOnCompleteListener { listener.onComplete(this) } }

    override fun addOnCompleteListener(executor: Executor, listener: OnCompleteListener<TaskSnapshot>) =
        apply { task.addOnCompleteListener(executor) { listener.onComplete(this) } }

    override fun addOnCompleteListener(activity: Activity, listener: OnCompleteListener<TaskSnapshot>) =
        apply { task.addOnCompleteListener(activity) { listener.onComplete(this) } }
}
