/*
 * Shows a dialog that collects an email address, subscribes it through the content service, then
 * uploads the exported file to Firebase Storage under the anonymous user's uid. newInstance packs
 * the stream's uri and type plus the export set type into arguments, which onCreate unpacks, and
 * dependencies arrive through inject in onAttach. onViewCreated enables the confirm button only
 * for a valid address. onResume wires both button streams into a CompositeDisposable that onPause
 * clears, so those chains exist only while the dialog is resumed. Callers get the outcome from
 * finishStream, which emits a NavResult once an upload succeeds.
 */
package com.shopify.brand.assetExport.send

import android.app.Activity
import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v4.app.DialogFragment
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ViewSwitcher

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.google.firebase.storage.FirebaseStorage
import com.jakewharton.rxbinding2.internal.VoidToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.shopify.brand.assetExport.R
import com.shopify.brand.assetExport.buildStorageMetaData
import com.shopify.brand.assetExport.buildStoragePath
import com.shopify.brand.assetExport.uploadFileSingle
import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.firebase.AuthState
import com.shopify.brand.core.model.firebase.FirebaseAuthRepo
import com.shopify.brand.core.model.repo.Result
import com.shopify.brand.core.model.repo.ShopifyContentServiceRepo
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.nav.NavResult
import com.shopify.brand.core.util.inject
import com.shopify.brand.core.util.TypedStream

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.Date

import javax.inject.Inject

class DownloadEmailFragment : DialogFragment() {

    /**
     * Factory functions to create a new DownloadEmailFragment
     */
    companion object {
        /**
         * The tag of this Fragment
         */
        const val TAG = "DownloadEmailFragment"

        /**
         * [String] key for the [com.shopify.brand.core.util.TypedStream.uri]
         */
        private const val ARG_INPUT_URI = "inputStream_uri"

        /**
         * [String] key for the [com.shopify.brand.core.util.TypedStream.type]
         */
        private const val ARG_INPUT_TYPE = "inputStream_type"

        /**
         * [String] key for the export set type value
         */
        private const val ARG_EXPORT_SET_TYPE = "exportSet_type"

        /**
         * Factory function to create a new [DownloadEmailFragment] from a [TypedStream]
         * and a [String] representing the export set type.
         */
        fun newInstance(inputStream: TypedStream, exportSetType: String): DownloadEmailFragment {
            // Keys must match those read in onCreate; the uri goes in as a Parcelable and the two
            // strings as plain values.
            val bundle = Bundle()
            bundle.putParcelable(ARG_INPUT_URI, inputStream.uri)
            bundle.putString(ARG_INPUT_TYPE, inputStream.type)
            bundle.putString(ARG_EXPORT_SET_TYPE, exportSetType)

            val fragment = DownloadEmailFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Assigned to the storage instance's maxUploadRetryTimeMillis before each upload in onResume.
     */
    val FIREBASE_UPLOAD_TIMEOUT: Long = 0L

    /**
     * [FirebasePerformance] instance for performance monitoring
     */
    @Inject
    lateinit var perfMonitor: FirebasePerformance

    /**
     * [Analytics] instance for analytics
     */
    @Inject
    lateinit var analytics: Analytics

    /**
     * Manager for handling app level navigation events
     */
    @Inject
    lateinit var navManager: NavManager

    /**
     * Our anonymous firebase auth repository
     */
    @Inject
    lateinit var fireAuthRepo: FirebaseAuthRepo

    /**
     * Content service used to subscribe the entered email address
     */
    @Inject
    lateinit var service: ShopifyContentServiceRepo

    /**
     * The [TypedStream] we are going to upload to firebase
     */
    lateinit var inputStream: TypedStream

    /**
     * The current export set type
     */
    lateinit var exportSetType: String

    /**
     * subject to propagate the result of this FragmentDialog
     */
    private val closeEvent: PublishSubject<NavResult> = PublishSubject.create()

    /**
     * Performance trace to wrap around the `upload asset` processes that exist in this class
     */
    lateinit var exportSetTrace: Trace

    /**
     * Holds the button subscriptions made in onResume; clear() in onPause disposes them but leaves
     * the container usable for the next onResume.
     */
    private var disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are required, so the fragment must come from newInstance or have its arguments
        // set before this runs.
        val arguments = this.arguments ?: throw IllegalArgumentException(
            "${TAG} created without any arguments"
        )

        // Read back with the same keys newInstance wrote, then rebuilt into a TypedStream for the
        // upload and for the share fallback.
        val uri: Uri = arguments.getParcelable(ARG_INPUT_URI)
        val type: String = arguments.getString(ARG_INPUT_TYPE)
        inputStream = TypedStream(uri, type)
        exportSetType = arguments.getString(ARG_EXPORT_SET_TYPE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_download_email, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A title feature must be requested before the dialog's content is added, which is why it
        // is removed here rather than once the view exists.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextInputLayout>(R.id.email_layout).apply {
            // Uses the layout's error slot to show the disclaimer under the field from the start,
            // not only after a failure.
            error = getString(R.string.download_email_disclaimer)
        }

        RxTextView.textChanges(view.findViewById(R.id.email))
            .map { Patterns.EMAIL_ADDRESS.matcher(it).matches() }
            .subscribe { validEmail ->
                view.findViewById<Button>(R.id.button_confirm).apply {
                    isEnabled = validEmail
                }
            }
    }

    /**
     * Injection happens only when a non-null activity is passed; otherwise the lateinit
     * dependencies stay unset and reading them throws.
     */
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        if (activity != null) {
            inject(activity)
        }
    }

    /**
     * hide() lets callers observe without pushing events; as a PublishSubject it delivers only
     * results emitted after a subscriber attaches.
     */
    fun finishStream(): Observable<NavResult> {
        return closeEvent.hide()
    }

    override fun onResume() {
        super.onResume()
        // Each confirm click runs the whole chain below: subscribe the email, wait for anonymous
        // auth, upload, then report. view!! relies on onResume running after onCreateView returned
        // a view.
        disposables += RxView.clicks(view!!.findViewById(R.id.button_confirm))
            .map(VoidToUnit)
            .doOnNext {
                // Restores the disclaimer style in case an earlier failed attempt left the error
                // style, then flips the switcher to its second child while work runs.
                view!!.findViewById<TextInputLayout>(R.id.email_layout).apply {
                    setErrorTextAppearance(R.style.TextAppearance_DownloadEmail_Disclaimer)
                    error = getString(R.string.download_email_disclaimer)
                }
                view!!.findViewById<ViewSwitcher>(R.id.confirm_switcher).apply {
                    displayedChild = 1
                }
            }
            .observeOn(Schedulers.io())
            .flatMapSingle {
                // Subscription failures are logged and turned into a Result carrying the error, so
                // the stream keeps going and the upload still runs whether or not subscribing
                // worked.
                service.subscribeEmailAddress(
                    view!!.findViewById<TextInputEditText>(R.id.email).text.toString(),
                    "YOUR_APP_ID"
                )
                    .doOnError { logException(it) }
                    .onErrorReturn { Result(error = it) }
            }
            .doOnNext { result ->
                result.response?.let { response ->
                    analytics.emailCollected(
                        success = response.isSuccessful,
                        exportSetType = exportSetType
                    )

                    // Analytics records the outcome only when a response exists; a non-successful
                    // response is also logged with its code and message.
                    if (!response.isSuccessful) {
                        logException(
                            SubscribeEmailException(
                                "Failed with code ${response.code()} : ${response.message()}"
                            )
                        )
                    }
                }
            }
            .flatMap { fireAuthRepo.authState() }
            .filter { it is AuthState.Authenticated.Anonymous }
            .cast(AuthState.Authenticated.Anonymous::class.java)
            .doOnNext {
                // Only anonymous authenticated states pass the filter above; each one starts a
                // trace named after the export set type, e.g. "upload_fonts" for type "fonts".
                exportSetTrace = perfMonitor.newTrace("upload_$exportSetType")
                exportSetTrace.start()
            }
            .flatMapSingle { authState ->
                val time = Date()
                // The bucket instance gets its retry limit set before every upload.
                val storage = FirebaseStorage.getInstance(
                    "gs://bucket.example"
                ).apply {
                    maxUploadRetryTimeMillis = FIREBASE_UPLOAD_TIMEOUT
                }

                // Reads the address from the field again at upload time; it is stored with the
                // upload time in the file's metadata.
                val email = view!!
                    .findViewById<TextInputEditText>(R.id.email)
                    .text
                    .toString()

                // The storage path is built from the same timestamp, the user's uid and the
                // stream, and the stream's uri is the file that gets uploaded.
                storage.uploadFileSingle(
                    buildStoragePath(
                        time,
                        authState.userInfo.uid,
                        inputStream
                    ),
                    inputStream.uri,
                    buildStorageMetaData(email, time)
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { result ->
                if (result.error != null) {
                    // Back on the main thread, a result with an error switches the field to the
                    // error style and message and returns the switcher to its first child.
                    view!!.findViewById<TextInputLayout>(R.id.email_layout).apply {
                        setErrorTextAppearance(R.style.TextAppearance_DownloadEmail_Error)
                        error = getString(R.string.download_email_error_message)
                    }
                    view!!.findViewById<ViewSwitcher>(R.id.confirm_switcher).apply {
                        displayedChild = 0
                    }
                }
            }
            .filter { it.response != null }
            .map { it.response!!.metadata }
            .subscribe { metadata ->
                exportSetTrace.stop()

                // Only results with a response get here; the trace stops and the custom metadata
                // entry "e" is emitted, or an empty string when metadata or the entry is missing,
                // before the dialog closes.
                closeEvent.onNext(
                    NavResult.NavDownloadEmail(metadata?.getCustomMetadata("e") ?: "")
                )
                dismiss()
            }

        // firstOrError takes only the first click on the other button; doOnEvent records analytics
        // and dismisses on either success or error, and only on success is the intent launcher
        // then given the stream.
        disposables += RxView.clicks(
            view!!.findViewById(R.id.button_other)
        ).map(VoidToUnit)
            .firstOrError()
            .doOnEvent { _, _ ->
                analytics.downloadOtherOptions(exportSetType = exportSetType)
                dismiss()
            }
            .subscribe {
                navManager.streamIntentLauncher(inputStream)
            }
    }

    override fun onPause() {
        super.onPause()
        // Clearing here stops both click chains from delivering further results, so onResume can
        // build fresh ones without duplicates.
        disposables.clear()
    }
}
