/*
 * Renders views and logo layouts into PNG, PDF and zip files under an app-specific exports
 * directory, and returns them as content Uris paired with their file type. Drawing work is pushed
 * onto the main thread, while file writing runs on io or computation threads, and blocking waits
 * bridge the two. exportZip clears the directory, renders each template layout one at a time in an
 * off-screen WebView, stores each as a PNG, reports progress and zips the PNGs. shareAsPdf draws a
 * single view onto one letter-size PDF page.
 */
package com.shopify.brand.core.logo.export

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.pdf.PdfDocument
import android.os.Build
import android.os.Environment
import android.view.View
import android.webkit.WebView
import androidx.annotation.RequiresApi
import androidx.annotation.WorkerThread
import androidx.core.content.FileProvider
import com.shopify.brand.core.di.ActivitySingleton
import com.shopify.brand.core.logging.logDebug
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.logo.createBitmapViaPicture
import com.shopify.brand.core.logo.createBitmapViaVisualState
import com.shopify.brand.core.logo.editing.loadChildKit
import com.shopify.brand.core.logo.editing.resize
import com.shopify.brand.core.model.ExportTemplate
import com.shopify.brand.core.model.Kit
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.zipWith
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.inject.Inject

/**
 * One instance lives per activity scope, because the injected Activity is needed to construct the
 * WebViews used for rendering.
 */
@ActivitySingleton
class Exporter
@Inject constructor(
        private val appContext: Application,
        private val activityContext: Activity
) {

    companion object {
        private var DEFAULT_FILENAME = "ExportFile"
        private var URI_AUTHORITY = "com.shopify.brand.fileprovider"
        private const val FACTOR: Float = 25f / 6f

        // 8.5" x 11" at 72dpi
        private var PDF_PAGE_WIDTH = (8.5f * 72).toInt()
        /**
         * Together with the width above, each page is 612 by 792 units.
         */
        private var PDF_PAGE_HEIGHT = (11f * 72).toInt()
    }

    private fun toTypedStream(single: Single<TypedFile>): Single<TypedStream> =
            single.map {
                // getUriForFile throws IllegalArgumentException unless the file lies under a path
                // configured for this authority, so every stored file must sit inside
                // exportPath().
                val uri = FileProvider.getUriForFile(appContext, URI_AUTHORITY, it.file)
                TypedStream(uri, it.type)
            }

    // The work is subscribed on the io scheduler because storeAsPdf blocks while the view is drawn
    // on the main thread, and calling it from the main thread would wait on itself; an exception
    // thrown inside create is delivered as the Single's error.
    fun shareAsPdf(view: View): Single<TypedStream> =
            toTypedStream(Single.create<TypedFile> { emitter ->
                emitter.onSuccess(storeAsPdf(view))
            }).subscribeOn(Schedulers.io())

    private fun storeAsPng(filename: String, bitmap: Bitmap): TypedFile.ImagePng =
            TypedFile.ImagePng(toExternallyStoredPng(bitmap, filename))

    // The random UUID gives each call a fresh name, so repeated exports do not overwrite earlier
    // ones.
    private fun storeAsPng(bitmap: Bitmap): TypedFile.ImagePng =
            TypedFile.ImagePng(toExternallyStoredPng(bitmap,
                    DEFAULT_FILENAME + UUID.randomUUID() + ".png"))

    private fun storeAsPdf(view: View): TypedFile.ApplicationPdf =
            TypedFile.ApplicationPdf(toExternallyStoredPdf(view,
                    DEFAULT_FILENAME + UUID.randomUUID() + ".pdf"))

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    @WorkerThread
    private fun toExternallyStoredPdf(view: View, filename: String): File {
        val pdfDocument = PdfDocument().apply {
            val pageInfo = PdfDocument.PageInfo.Builder(PDF_PAGE_WIDTH, PDF_PAGE_HEIGHT, 1).create()
            val page = startPage(pageInfo)

            // The view is drawn on the main thread, and this worker thread waits for the drawing
            // to finish before the page is closed; the view keeps its own size and is not scaled
            // to the page.
            Completable.fromAction { view.draw(page.canvas) }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .blockingAwait()

            finishPage(page)
        }
        // The document is closed only after its bytes are written to the file, or once writing
        // has failed.
        return try {
            toExternallyStoredFile(
                    Consumer { pdfDocument.writeTo(it) },
                    filename
            )
        } finally {
            pdfDocument.close()
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    @WorkerThread
    private fun toExternallyStoredPdf(bitmap: Bitmap, filename: String): File {
        val pdfDocument = PdfDocument().apply {
            val pageInfo = PdfDocument.PageInfo.Builder(PDF_PAGE_WIDTH, PDF_PAGE_HEIGHT, 1).create()
            val page = startPage(pageInfo)

            // A null source rect takes the whole bitmap and stretches it over the full 612 by 792
            // page, so a bitmap with a different aspect ratio is distorted.
            Completable.fromAction { page.canvas.drawBitmap(bitmap, null,
                    Rect(0, 0, PDF_PAGE_WIDTH, PDF_PAGE_HEIGHT), null) }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .blockingAwait()

            finishPage(page)
        }
        return try {
            toExternallyStoredFile(
                    Consumer { pdfDocument.writeTo(it) },
                    filename
            )
        } finally {
            pdfDocument.close()
        }
    }

    @WorkerThread
    private fun toExternallyStoredPng(bitmap: Bitmap, filename: String): File =
            toExternallyStoredFile(
                    Consumer { bitmap.compress(Bitmap.CompressFormat.PNG, 80, it) },
                    filename
            )

    // Creates or truncates the named file in exportPath() and lets the consumer write into it.
    @WorkerThread
    private fun toExternallyStoredFile(
            outputStreamConsumer: Consumer<OutputStream>,
            filename: String
    ): File =
        File(exportPath(), filename).also { file ->
            val outputStream = FileOutputStream(file)

            // The stream is closed even if the consumer throws; the exception still propagates,
            // and whatever was written stays on disk.
            try {
                outputStreamConsumer.accept(outputStream)
            } finally {
                outputStream.close()
            }
        }

    // Declared as a member extension, so it can only be called with an Exporter in scope; the zip
    // is written into the same exports directory as its inputs.
    fun List<File>.toZipFile(filename: String): TypedFile =
            File(exportPath(), filename).also { file ->
                val outputStream = FileOutputStream(file).buffered()
                val zipOutputStream = ZipOutputStream(outputStream)

                try {
                    // Entries are named by bare file name only, so two inputs with the same name
                    // make putNextEntry throw a duplicate-entry ZipException.
                    this.forEach { exportFile ->
                        zipOutputStream.putNextEntry(ZipEntry(exportFile.name))
                        exportFile.inputStream().buffered().use { it.copyTo(zipOutputStream) }
                        zipOutputStream.closeEntry()
                    }
                } finally {
                    // Closing the zip stream also writes the central directory and closes the
                    // buffered file stream beneath it.
                    zipOutputStream.close()
                }
            }.let { TypedFile.ApplicationZip(it) }

    /**
     * Gets a persistent storage directory for exported files.
     * @throws IOException Throw if [isExternalStorageWritable] returns false or
     * [Context.getExternalFilesDir] returns null.
     */
    fun exportPath(): File {
        // Both checks throw IOException rather than returning null, so callers such as
        // clearExportPath fail before touching any file.
        if (!isExternalStorageWritable()) {
            throw IOException("isExternalStorageWritable() returned false.")
        }

        var externalPath = appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        if (externalPath == null) {
            throw IOException("appContext.getExternalFilesDir() returned null.")
        } else {

            // The result is <external files dir>/Pictures/exports, and it is created on first use.
            externalPath = File(externalPath, "exports")

            if (!externalPath.exists()) {
                externalPath.mkdirs()
            }

            if (!externalPath.exists() && !externalPath.isDirectory) {
                throw FileNotFoundException(externalPath.absolutePath)
            }
        }
        return externalPath
    }

    fun clearExportPath() {
        // This removes the exports directory with all its contents, including earlier PDFs and
        // zips; the next exportPath() call recreates it.
        exportPath().deleteRecursively()
    }

    // Completes with the WebView once loadChildKit has finished loading the SVG into it.
    private fun renderInWebView(
            svg: String,
            width: Int,
            height: Int,
            kit: Kit,
            transparentBackground: Boolean = false
    ): Single<WebView> = Single.defer {
        // Thanks to defer, the WebView is built only at subscription time and on the subscribing
        // thread, so a fresh view is created each time.
        val webView = WebView(activityContext).apply {
            resize(width, height)
        }
        webView.loadChildKit(svg, kit, transparentBackground).toSingle {
            webView
        }
    }

    // Flattens one template layout together with its template's size and options; the
    // destructuring lambdas in exportZip rely on this property order.
    data class FlatExport(
            val width: Int,
            val height: Int,
            val svg: String,
            val filename: String,
            val fileExtension: String,
            val transparentBackground: Boolean = false
    )

    // Rendering does not start until the caller subscribes to the returned Single, because the
    // shared stream waits for both of its subscribers. The extension is taken from fileTypes[0],
    // so an empty fileTypes throws, and every output is written as PNG.
    fun exportZip(
            zipFilename: String,
            templates: List<ExportTemplate>,
            kit: Kit,
            updateProgress: (progress: Float) -> Unit
    ): Single<TypedStream> {
        /**
         * This runs as soon as exportZip is called, before any subscription, so earlier exports
         * are removed right away.
         */
        clearExportPath()

        // Adds up all layouts to know how many exports to do for progress tracking
        val numTotalLayouts = templates.fold(0) { acc, exportTemplate ->
            acc + exportTemplate.layouts.size
        }

        // Shared by the progress subscription and the zip step below
        val exportFiles = Observable.fromIterable(templates)
                .flatMap { exportTemplate ->
                    Observable.fromIterable(exportTemplate.layouts)
                            .map { layout ->
                                FlatExport(exportTemplate.width,
                                        exportTemplate.height,
                                        layout.svg,
                                        layout.baseFilename,
                                        exportTemplate.fileTypes[0],
                                        exportTemplate.transparentBackground)
                            }.doOnNext { (width, height, svg, filename) ->
                                logDebug(
                                        "Exporter",
                                        "$width, $height, svg length: ${svg.length}, $filename")
                            }
                }.concatMap { (width, height, svg, filename, fileExtension, transparentBackground) ->
                    renderInWebView(svg, width, height, kit, transparentBackground)
                            .flatMap {
                                // The bitmap matches the WebView's size after resize, and the
                                // chosen helper fills it with the rendered page.
                                val bitmap = Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888)

                                // VisualStateCallback capture needs API 23 (M); older devices fall
                                // back to the Picture path.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    it.createBitmapViaVisualState(bitmap)
                                } else {
                                    it.createBitmapViaPicture(bitmap)
                                }
                            }
                            .map { bitmap ->
                                FlatExport(width, height, svg, filename, fileExtension, transparentBackground) to bitmap
                            }
                            .toObservable()
                }.observeOn(Schedulers.computation()).map { (export, bitmap) ->
                    storeAsPng("${export.filename}.png", bitmap).file
                }
                .publish()
                .autoConnect(2)

        /**
         * Pairs each stored file with a counter from 1 to numTotalLayouts. For example, 3 layouts
         * report 1/3, 2/3 and 1.0 on the main thread. With no layouts, no progress is reported and
         * an empty zip is produced. Errors on this path are only logged, since the returned Single
         * also receives them.
         */
        exportFiles
                .zipWith(Observable.range(1, numTotalLayouts))
                // Keeps only the running count of stored files
                .map { it.second }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { updateProgress(it.toFloat() / numTotalLayouts) }
                .subscribe({}, ::logException)

        /**
         * toList is the second subscriber, which starts the shared stream; it gathers every stored
         * PNG in render order before zipping them and turning the zip into a Uri.
         */
        return toTypedStream(exportFiles.toList()
                .map { it.toZipFile(zipFilename) })
    }
}
