/*
 * Helpers for uploading export files to Firebase Storage. They name the zip file, build custom
 * metadata holding the email and the upload time, and build a storage path. The upload itself is
 * wrapped in an Rx Single that reports both success and failure as a Result. Disposing that Single
 * cancels the upload task.
 */
package com.shopify.brand.assetExport

import android.net.Uri

import androidx.annotation.VisibleForTesting

import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.UploadTask
import com.shopify.brand.core.logo.export.TypedStream
import com.shopify.brand.core.shopify.Result
import com.shopify.brand.core.util.iso8601
import com.shopify.brand.core.util.iso8601Date

import io.ashdavies.rx.rxtasks.RxTasks
import io.reactivex.Single

import java.util.Date
import java.util.UUID

@VisibleForTesting
const val ZIP_DOWNLOAD_FILE_PREFIX = "HatchfulExport"

/**
 * For example, the suffix "logo" gives "HatchfulExport-logo.zip".
 */
fun zipDownloadFileName(suffix: String) = "$ZIP_DOWNLOAD_FILE_PREFIX-$suffix.zip"

fun buildStorageMetaData(
  email: String,
  now: Date
) = hashMapOf(
  METADATA_KEY_EMAIL to email,
  METADATA_KEY_DATE_UPLOADED to now.iso8601()
)

fun buildStoragePath(
  now: Date,
  uid: String,
  inputStream: TypedStream
): String {
  val stamp = now.iso8601Date()
  val uuid = UUID.randomUUID()
  // The path is the date stamp, then the uid, then a random UUID, then the file name. The random
  // UUID keeps two uploads of the same file by the same uid on the same day from overwriting each
  // other.
  return "$stamp/$uid/$uuid/${inputStream.uri.lastPathSegment}"
}

fun uploadFileSingle(
  storageBucket: FirebaseStorage,
  storagePath: String,
  fileUri: Uri,
  metadata: Map<String, String>
): Single<Result<UploadTask.TaskSnapshot>> {
  val builder = StorageMetadata.Builder()
  // Each map entry becomes one custom metadata key on the stored object.
  metadata.forEach { (key, value) -> builder.setCustomMetadata(key, value) }

  val ref = storageBucket.reference.child(storagePath)
  val task = ref.putFile(fileUri, builder.build())
  // Errors are turned into a Result instead of being signalled, so subscribers only ever see
  // success.
  return RxTasks.single(task).map { Result(it) }
      .onErrorReturn { Result(it) }
      .doOnDispose { task.cancel() }
}
