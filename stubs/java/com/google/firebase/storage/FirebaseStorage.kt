// Stand-in for Firebase Storage (com.google.firebase:firebase-storage, not served): an upload copies the file, plus <name>.metadata.json beside it, to <firebase.storage.dir>/<reference path>.
package com.google.firebase.storage

import android.content.Context
import android.net.Uri
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.gson.Gson
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

class FirebaseStorage private constructor(internal val bucketUrl: String) {

    /** The copy never retries, so the limit changes nothing. */
    fun setMaxUploadRetryTimeMillis(maxTransferRetryMillis: Long) {}

    val reference: StorageReference
        get() = StorageReference(this, emptyList())

    companion object {
        private val instances = HashMap<String, FirebaseStorage>()

        /** For tests: when true, the next upload fails (with an IOException) and the switch turns off. */
        @JvmStatic
        @Volatile
        var failNextUpload = false

        @JvmStatic
        fun getInstance(url: String): FirebaseStorage = synchronized(instances) { instances.getOrPut(url) { FirebaseStorage(url) } }

        /** System property firebase.storage.dir, default <java.io.tmpdir>/firebase-storage. */
        internal fun directory() = System.getProperty("firebase.storage.dir")?.let { File(it) }
            ?: File(System.getProperty("java.io.tmpdir"), "firebase-storage")
    }
}

class StorageReference internal constructor(private val storage: FirebaseStorage, private val path: List<String>) {

    fun child(pathString: String): StorageReference =
        StorageReference(storage, path + pathString.split('/').filter { it.isNotEmpty() })

    /** Copies at once; the returned task's listeners run on the main looper. */
    fun putFile(uri: Uri, metadata: StorageMetadata): UploadTask {
        val source = TaskCompletionSource<UploadTask.TaskSnapshot>()
        try {
            if (FirebaseStorage.failNextUpload) {
                FirebaseStorage.failNextUpload = false
                throw IOException("The upload to ${path.joinToString("/")} was set to fail")
            }
            val target = File(FirebaseStorage.directory(), path.joinToString(File.separator))
            target.parentFile?.mkdirs()
            // The copy runs on the calling thread and blocks it until done, whereas the SDK
            // uploads in the background and returns the task at once.
            open(uri).use { input -> target.outputStream().use { input.copyTo(it) } }
            File(target.path + ".metadata.json").writeText(Gson().toJson(mapOf(
                "bucket" to storage.bucketUrl,
                "path" to path.joinToString("/"),
                "contentType" to metadata.contentType,
                "customMetadata" to metadata.customMetadata
            )))
            source.setResult(UploadTask.TaskSnapshot(metadata))
        } catch (e: Exception) {
            source.setException(e)
        }
        return UploadTask(source)
    }

    private fun open(uri: Uri): InputStream =
        if (uri.scheme == null || uri.scheme == "file") {
            FileInputStream(uri.path!!)
        } else {
            // content:// (FileProvider) Uris are read through the application's ContentResolver.
            val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
            app.contentResolver.openInputStream(uri) ?: throw FileNotFoundException(uri.toString())
        }
}

class StorageMetadata private constructor(val contentType: String?, internal val customMetadata: Map<String, String>) {

    fun getCustomMetadata(key: String): String? = customMetadata[key]

    class Builder {
        private var contentType: String? = null
        private val customMetadata = LinkedHashMap<String, String>()

        fun setContentType(contentType: String?): Builder = apply { this.contentType = contentType }

        fun setCustomMetadata(key: String, value: String?): Builder = apply {
            if (value == null) customMetadata.remove(key) else customMetadata[key] = value
        }

        fun build() = StorageMetadata(contentType, LinkedHashMap(customMetadata))
    }
}
