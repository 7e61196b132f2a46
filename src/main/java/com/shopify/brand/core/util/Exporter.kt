/*
 * Turns views, bitmaps and SVG export templates into PNG, PDF and ZIP files in an "exports" folder
 * under the app's external pictures directory, and hands them out as FileProvider content URIs
 * wrapped in TypedStream. Single-view sharing builds a TypedFile on the io scheduler, and
 * toTypedStream then maps it to a URI. Bulk export clears the folder, turns every template layout
 * into a FlatExport, renders each in turn in an off-screen WebView, stores each bitmap as a PNG
 * and zips the results. One shared stream feeds both the progress callback and the zip. Canvas
 * drawing is sent to the main thread while the worker thread blocks until it finishes.
 */
package com.shopify.brand.core.util

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.support.annotation.RequiresApi
import android.support.annotation.WorkerThread
import android.support.v4.content.FileProvider
import android.view.View
import android.webkit.WebView

import com.shopify.brand.core.di.ActivitySingleton
import com.shopify.brand.core.domain.svg.loadChildKit
import com.shopify.brand.core.domain.svg.resize
import com.shopify.brand.core.domain.svg.setExportTemplateBackgroundFromLogo
import com.shopify.brand.core.logging.logDebug
import com.shopify.brand.core.model.ExportTemplate
import com.shopify.brand.core.model.Kit

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.zipWith
import io.reactivex.schedulers.Schedulers

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import javax.inject.Inject

/**
 * Keeps the application context for file paths and URIs, and the activity context for creating
 * WebViews.
 */
@ActivitySingleton
class Exporter @Inject constructor(
        private val appContext: Application,
        private val activityContext: Activity
) {
    companion object {
        /**
         * PdfDocument sizes are in PostScript points (1/72 inch), so 8.5 in × 72 = 612.
         */
        private val PDF_PAGE_WIDTH = 612 // US letter size
        /**
         * 11 in × 72 = 792 points.
         */
        private val PDF_PAGE_HEIGHT = 792 // US letter size

        private const val DEFAULT_FILENAME = "ExportFile"

        private const val FACTOR = 4.1666665f

        private const val URI_AUTHORITY = "com.shopify.brand.fileprovider"
    }

    /** Get access to a file exposed by the above authority. Wrap it nicely for Android. */
    private fun Single<TypedFile>.toTypedStream(): Single<TypedStream> {
        // getUriForFile throws IllegalArgumentException for files outside the paths configured for
        // this authority, so the files mapped here must come from exportPath.
        return map { typedFile ->
            val fileUri: Uri = FileProvider.getUriForFile(appContext, URI_AUTHORITY, typedFile.file)

            TypedStream(fileUri, typedFile.type)
        }
    }

    /**
     * Nothing runs until subscription; drawView and the PNG write then run on the io scheduler.
     */
    fun shareAsPng(view: View): Single<TypedStream> =
            Single.create<TypedFile> { emitter ->
                emitter.onSuccess(storeAsPng(view.drawView()))
            }
                    .toTypedStream()
                    .subscribeOn(Schedulers.io())

    /**
     * storeAsPdf hops to the main thread only for drawing and blocks this io thread until drawing
     * ends.
     */
    fun shareAsPdf(view: View): Single<TypedStream> =
            Single.create<TypedFile> { emitter ->
                emitter.onSuccess(storeAsPdf(view))
            }
                    .toTypedStream()
                    .subscribeOn(Schedulers.io())

    /** Stores a bitmap as a PNG on the external file system. */
    private fun storeAsPng(filename: String, bitmap: Bitmap) =
            TypedFile.ImagePng(bitmap.toExternallyStoredPng(filename))

    private fun storeAsPng(bitmap: Bitmap): TypedFile.ImagePng {
        // A random UUID gives each share its own name, so a later share does not overwrite an
        // earlier file.
        val filename = "$DEFAULT_FILENAME${UUID.randomUUID()}.png"
        return storeAsPng(filename, bitmap)
    }

    private fun storeAsPdf(view: View): TypedFile.ApplicationPdf {
        val filename = "$DEFAULT_FILENAME${UUID.randomUUID()}.pdf"
        return TypedFile.ApplicationPdf(view.toExternallyStoredPdf(filename))
    }

    @WorkerThread
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun View.toExternallyStoredPdf(filename: String): File {
        val pdfDocument = PdfDocument()
        try {
            // One page at the fixed letter size, numbered 1.
            val pageInfo = PdfDocument.PageInfo.Builder(PDF_PAGE_WIDTH, PDF_PAGE_HEIGHT, 1).create()

            val page = pdfDocument.startPage(pageInfo)

            // Drawing happens on the main thread; this worker thread waits for it.
            Completable.fromAction {
                // The view draws at its own size with no scaling onto the 612×792 point canvas.
                draw(page.canvas)
            }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .blockingAwait()

            // The page must be finished before writeTo, which rejects a document with a page still
            // open.
            pdfDocument.finishPage(page)
            return toExternallyStoredFile(Consumer { outputStream ->
                pdfDocument.writeTo(outputStream)
            }, filename)
        } finally {
            // A closed document can no longer be written, so this runs after the file is stored,
            // or once drawing or storing has failed.
            pdfDocument.close()
        }
    }

    @WorkerThread
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun Bitmap.toExternallyStoredPdf(filename: String): File {
        val pdfDocument = PdfDocument()
        val pageInfo = PdfDocument.PageInfo.Builder(PDF_PAGE_WIDTH, PDF_PAGE_HEIGHT, 1).create()

        val page = pdfDocument.startPage(pageInfo)

        // Drawing happens on the main thread; this worker thread waits for it.
        Completable.fromAction {
            // The bitmap is scaled to fill the whole page, so a different aspect ratio stretches
            // it.
            page.canvas.drawBitmap(this, null, Rect(0, 0, PDF_PAGE_WIDTH, PDF_PAGE_HEIGHT), null)
        }
                .subscribeOn(AndroidSchedulers.mainThread())
                .blockingAwait()

        pdfDocument.finishPage(page)
        return try {
            toExternallyStoredFile(Consumer { outputStream ->
                pdfDocument.writeTo(outputStream)
            }, filename)
        } finally {
            pdfDocument.close()
        }
    }

    @WorkerThread
    private fun Bitmap.toExternallyStoredPng(filename: String) =
            toExternallyStoredFile(Consumer { outputStream ->
                compress(Bitmap.CompressFormat.PNG, 80, outputStream)
            }, filename)

    /**
     * Opens or truncates the named file in exportPath, lets the consumer write into it and closes
     * the stream even if the consumer throws; on failure a partly written file may remain.
     */
    @WorkerThread
    private fun toExternallyStoredFile(
            outputStreamConsumer: Consumer<OutputStream>,
            filename: String
    ): File {
        val file = File(exportPath(), filename)
        var stream: FileOutputStream? = null

        try {
            stream = FileOutputStream(file)
            outputStreamConsumer.accept(stream)
        } finally {
            stream?.close()
        }

        return file
    }

    /**
     * Entries are named by file name only, so two inputs with the same name make putNextEntry
     * throw a ZipException for a duplicate entry. The archive is written into the same folder as
     * its inputs.
     */
    fun toZipFile(files: List<File>, filename: String): TypedFile {
        val archiveFile = File(exportPath(), filename)

        // use closes the zip stream, which flushes the buffer and writes the central directory;
        // the archive is complete only after this block.
        ZipOutputStream(BufferedOutputStream(FileOutputStream(archiveFile), DEFAULT_BUFFER_SIZE)).use { zipOutputStream ->
            files.forEach { file ->
                zipOutputStream.putNextEntry(ZipEntry(file.name))

                FileInputStream(file).use { fileInputStream ->
                    BufferedInputStream(fileInputStream, DEFAULT_BUFFER_SIZE).use { bufferedInputStream ->
                        bufferedInputStream.copyTo(zipOutputStream)
                    }
                }

                zipOutputStream.closeEntry()
            }
        }

        return TypedFile.ApplicationZip(archiveFile)
    }

    /**
     * Every call checks storage again, so callers get an IOException instead of an unusable path,
     * and the folder is recreated if it was deleted.
     */
    fun exportPath(): File {
        if (!isExternalStorageWritable()) {
            throw IOException("isExternalStorageWritable() returned false.")
        }

        // getExternalFilesDir returns null when shared storage is not available.
        val picturesDirectory = appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                ?: throw IOException("appContext.getExternalFilesDir() returned null.")

        val brandDirectory = File(picturesDirectory, "exports")
        if (!brandDirectory.exists()) {
            brandDirectory.mkdirs()
        }

        if (!brandDirectory.exists() && !brandDirectory.isDirectory) {
            throw FileNotFoundException(brandDirectory.absolutePath)
        }

        return brandDirectory
    }

    /** Clears out [exportPath]. */
    fun clearExportPath() {
        // Deletes the exports folder itself as well; any URI handed out earlier then points at a
        // missing file.
        exportPath().deleteRecursively()
    }

    private fun renderInWebView(
            svg: String,
            width: Int,
            height: Int,
            kit: Kit,
            transparentBackground: Boolean = false
    ): Single<WebView> = Single
            .defer<WebView> {
                // defer makes a fresh WebView on each subscription, so every layout renders in its
                // own view at its own size.
                val webView = WebView(activityContext)
                webView.resize(width, height)

                // The WebView is emitted only after the kit has loaded and the background has been
                // set.
                webView
                        .loadChildKit(svg, kit, transparentBackground)
                        .andThen(webView.setExportTemplateBackgroundFromLogo())
                        .toSingle { webView }
            }

    ///////////////////////////////////////////////////////////////////////////
    // NB: Bulk-export related stuff happens below.
    ///////////////////////////////////////////////////////////////////////////
    fun exportZip(
            zipFilename: String,
            templates: List<ExportTemplate>,
            kit: Kit,
            updateProgress: (Float) -> Unit
    ): Single<TypedStream> {
        // Runs as soon as exportZip is called, not on subscription, so earlier exports are gone
        // even if the returned Single is never subscribed.
        clearExportPath()

        // Example: templates with 2 and 3 layouts give numLayouts = 5.
        val numLayouts = templates.fold(0) { count, exportTemplate ->
            count + exportTemplate.layouts.size
        }

        // Layouts keep template order. first() throws NoSuchElementException for a template with
        // no file types. concatMap renders one layout at a time, so only one WebView is in
        // progress at once.
        val startWorking = Observable.fromIterable(templates)
                .flatMap { exportTemplate ->
                    Observable.fromIterable(exportTemplate.layouts)
                            .map { layout ->
                                FlatExport(
                                        exportTemplate.width,
                                        exportTemplate.height,
                                        layout.svg,
                                        layout.baseFilename,
                                        exportTemplate.fileTypes.first(),
                                        exportTemplate.transparentBackground
                                )
                            }
                            .doOnNext {
                                logDebug("Exporter", "${it.width}, ${it.height}, " +
                                        "svg length: ${it.svg.length}, ${it.filename}")
                            }
                }
                .concatMap { flatExport ->
                    renderInWebView(flatExport.svg, flatExport.width, flatExport.height, kit,
                            flatExport.transparentBackground)
                            .flatMap { webView ->
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // Which bitmap path is used depends only on whether the SDK
                                    // level is at least 23.
                                    webView.createBitmapViaVisualState()
                                } else {
                                    webView.createBitmapViaPicture()
                                }
                            }
                            .map { bitmap ->
                                Pair(flatExport, bitmap)
                            }
                            .toObservable()
                }
                .observeOn(Schedulers.computation())
                .map { (flatExport, imageBitmap) ->
                    storeAsPng(flatExport.filename + ".png", imageBitmap).file
                }
                .publish()
                .autoConnect(2)

        // Pairs the nth stored file with n: after 2 of 5 files, updateProgress gets 0.4.
        val progress = Observable.range(1, numLayouts)

        startWorking
                .zipWith(progress)
                .map { it.second }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { processed ->
                    updateProgress(processed / numLayouts.toFloat())
                }
                // An error needs no handling here: the Single returned below hands it to the caller.
                .subscribe({ }, { })

        // autoConnect(2) starts the shared pipeline only once both this and the progress
        // subscription exist, so rendering begins when the caller subscribes and each layout
        // renders once. toList waits for every PNG, then the zip is built and mapped to a URI;
        // render or write errors reach the caller here.
        return startWorking
                .toList()
                .map { files ->
                    toZipFile(files, zipFilename)
                }
                .toTypedStream()
    }

    /**
     * One layout with its template's size and background option; fileExtension holds the
     * template's first file type.
     */
    internal data class FlatExport(
            val width: Int,
            val height: Int,
            val svg: String,
            val filename: String,
            val fileExtension: String,
            val transparentBackground: Boolean = false
    )
}
