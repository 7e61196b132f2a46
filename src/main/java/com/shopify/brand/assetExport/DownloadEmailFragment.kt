/*
 * Shows a dialog that collects an email address and, on confirm, subscribes that address to a
 * content service and uploads the exported asset stream to Firebase Storage. newInstance packs the
 * stream's URI, its type and the export-set type into arguments, and onCreate unpacks them;
 * onAttach injects the dependencies. All subscriptions are made in onResume and cleared in
 * onPause, which also dismisses the dialog. Each confirm click fans out through
 * confirmClickSubject to two chains: one subscribes the email, the other uploads. A successful
 * upload emits a NavDownloadEmail result on finishStream and dismisses, while the other button
 * hands the stream to the nav manager instead.
 */
package com.shopify.brand.assetExport

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.os.ConfigurationCompat
import androidx.fragment.app.DialogFragment
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.google.firebase.storage.FirebaseStorage
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.di.inject
import com.shopify.brand.core.firebase.AuthState
import com.shopify.brand.core.firebase.FirebaseAuthRepo
import com.shopify.brand.core.firebase.UserDbRepo
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.logo.export.TypedStream
import com.shopify.brand.core.model.LogoUsage
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.nav.NavResult
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.core.shopify.Result
import com.shopify.brand.core.shopify.ShopifyContentServiceRepo
import com.shopify.brand.core.util.Notification
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.cast
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.fragment_download_email.*
import okhttp3.Response
import java.util.Date
import java.util.EnumSet
import javax.inject.Inject

/**
 * Custom-metadata key read back from the finished upload; its value, or an empty string if absent,
 * becomes the link sent in NavDownloadEmail.
 */
const val METADATA_KEY_EMAIL = "e"

/**
 * Key under which buildStorageMetaData stores the upload time in ISO 8601.
 */
const val METADATA_KEY_DATE_UPLOADED = "date_uploaded"

class DownloadEmailFragment : DialogFragment() {

    companion object {
        const val TAG = "DownloadEmailFragment"

        private const val ARG_INPUT_URI = "inputStream_uri"
        private const val ARG_INPUT_TYPE = "inputStream_type"
        private const val ARG_EXPORT_SET_TYPE = "exportSet_type"

        /**
         * The bundle keeps only the stream's URI and type, so onCreate rebuilds an equivalent
         * TypedStream from those two values.
         */
        fun newInstance(inputStream: TypedStream, exportSetType: String): DownloadEmailFragment {
            val args = Bundle().apply {
                putParcelable(ARG_INPUT_URI, inputStream.uri)
                putString(ARG_INPUT_TYPE, inputStream.type)
                putString(ARG_EXPORT_SET_TYPE, exportSetType)
            }

            return DownloadEmailFragment().apply { arguments = args }
        }
    }

    @Inject lateinit var navManager: NavManager
    @Inject lateinit var appRepo: AppRepo
    @Inject lateinit var fireAuthRepo: FirebaseAuthRepo
    @Inject lateinit var userRepo: UserDbRepo
    @Inject lateinit var service: ShopifyContentServiceRepo
    @Inject lateinit var perfMonitor: FirebasePerformance
    @Inject lateinit var analytics: Analytics

    private val FIREBASE_UPLOAD_TIMEOUT: Long = 0 // In milliseconds

    private val disposables = CompositeDisposable()

    /**
     * Carries navigation results out to callers of finishStream; as a PublishSubject it gives
     * nothing to a subscriber that attaches after the result was emitted.
     */
    private val closeEvent = PublishSubject.create<NavResult>()
    /**
     * Both confirm chains in onResume subscribe to this subject, so one click drives both the
     * email subscription and the upload.
     */
    private val confirmClickSubject = PublishSubject.create<Notification>()

    lateinit var inputStream: TypedStream
    lateinit var exportSetType: String

    /**
     * Created and started for each authenticated upload, and stopped only once upload metadata
     * arrives.
     */
    lateinit var exportSetTrace: Trace

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fails fast with this message if the fragment was built without arguments instead of
        // through newInstance.
        val args = requireNotNull(arguments) {
            "DownloadEmailFragment created without any arguments"
        }

        val inputUri: Uri = args.getParcelable(ARG_INPUT_URI)
        val inputType: String = args.getString(ARG_INPUT_TYPE)
        inputStream = TypedStream(inputUri, inputType)
        exportSetType = args.getString(ARG_EXPORT_SET_TYPE)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_download_email, container, false)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shows the disclaimer in the layout's error slot before any input is typed.
        email_layout.error = getString(R.string.download_assets_disclaimer)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Fills the @Inject fields that the chains in onResume rely on.
        if (context != null) inject(context)
    }

    /**
     * hide() exposes only the Observable side, so callers cannot push results into closeEvent.
     */
    fun finishStream(): Observable<NavResult> = closeEvent.hide()

    override fun onResume() {
        super.onResume()

        disposables += email.textChanges()
            .map { Patterns.EMAIL_ADDRESS.matcher(it).matches() }
            .subscribe { isValidEmail -> button_confirm.isEnabled = isValidEmail }

        disposables += button_confirm.clicks()
            .subscribe { confirmClickSubject.onNext(Notification.INSTANCE) }

        // Subscription chain: on the io scheduler it reads the user once per click, records
        // analytics, then calls the content service.
        disposables += confirmClickSubject
            .observeOn(Schedulers.io())
            .flatMapSingle { appRepo.singleUser() }
            .doOnNext { user ->
                val uid = userRepo.currentUserUid()
                // Analytics is skipped when no uid is available, but the email subscription still
                // goes ahead.
                if (uid != null) {
                    analytics.assetEmailDelivery(assetName = exportSetType,
                                                templateName = user.kit.template.name,
                                                userId = uid)
                }
            }
            .flatMapSingle { user ->
                val locales = ConfigurationCompat.getLocales(resources.configuration).get(0)
                // Failures are logged and turned into an error Result instead of an error signal,
                // so the chain survives and later clicks still reach the service.
                service.subscribeEmailAddress(
                    address = email.text.toString(),
                    businessName = user.kit.header,
                    language = locales.language,
                    region = locales.country,
                    industry = user.industry,
                    logoUsage = EnumSet.noneOf(LogoUsage::class.java).apply {
                        // Identifiers that fromIdentifier cannot map are dropped; a user with no
                        // usages yields an empty set.
                        addAll(user.logoUsages.mapNotNull { LogoUsage.fromIdentifier(it) })
                    }
                )
                    .doOnError { logException(it) }
                    .onErrorReturn { netError -> Result<Response>(netError) }

            }
            .subscribe({ result ->
                // Log responses that did not succeed
                val currentResponse = result.response
                // A response can arrive yet be unsuccessful; such codes are only logged as
                // SubscribeEmailException and the user is not told.
                if (currentResponse != null &&
                    !currentResponse.isSuccessful) {
                    logException(SubscribeEmailException(
                        "Failed with code ${currentResponse.code()} : " +
                            currentResponse.message()))
                }
                // Closes the OkHttp response to release its body; error results carry no response,
                // so nothing is closed for them.
                currentResponse?.close()
            },{ logException(it) })

        // Upload chain: the UI updates run before the switch to io, then the chain waits for an
        // anonymous authenticated state, and any other auth state never uploads.
        disposables += confirmClickSubject
            .doOnNext {
                email_layout.setErrorTextAppearance(R.style.TextAppearance_DialogDisclaimer)
                email_layout.error = getString(R.string.download_assets_disclaimer)
                // Shows the switcher's second child during the upload; the error branch sets it
                // back to 0.
                confirm_switcher.displayedChild = 1
            }
            .observeOn(Schedulers.io())
            .flatMap { fireAuthRepo.authState() }
            .filter { it is AuthState.Authenticated.Anonymous }
            .cast<AuthState.Authenticated.Anonymous>()
            .doOnNext {
                // The trace name ends with the export-set type, so each set is timed separately.
                exportSetTrace = perfMonitor.newTrace("upload_$exportSetType")
                exportSetTrace.start()
            }
            .flatMapSingle { authState ->
                val now = Date()
                // A storage instance is fetched for each upload, with its retry window set from
                // FIREBASE_UPLOAD_TIMEOUT.
                val storage = FirebaseStorage.getInstance("gs://storage-bucket.example").apply {
                    setMaxUploadRetryTimeMillis(FIREBASE_UPLOAD_TIMEOUT)
                }
                // The field is read when the upload starts and goes into the metadata together
                // with the same upload time used for the path.
                val email = email.text.toString()
                uploadFileSingle(storage,
                                buildStoragePath(now, authState.userInfo.uid, inputStream),
                                inputStream.uri,
                                buildStorageMetaData(email, now))
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { result ->
                if (result.error != null){
                    // On failure the disclaimer style is swapped for the error style and the
                    // switcher returns to its first child, leaving the dialog open for another
                    // try.
                    email_layout.setErrorTextAppearance(R.style.TextAppearance_DialogError)
                    email_layout.error = getString(R.string.download_email_error_message)
                    confirm_switcher.displayedChild = 0
                }
            }
            .filter { it.response != null }
            .map { it.response!!.metadata }
            .subscribe({ taskMeta ->
                exportSetTrace.stop()
                // Only results with a response get here because errored ones stop at the filter
                // above, so the trace stops and the dialog closes only on success; missing
                // metadata or key gives an empty link.
                val customMetaDownloadLink = taskMeta?.getCustomMetadata(METADATA_KEY_EMAIL) ?: ""
                closeEvent.onNext(NavResult.NavDownloadEmail(customMetaDownloadLink))
                // Dismissing after the emit lets finishStream subscribers receive the result
                // first.
                dismiss()
            }, ::logException)


        /* Other button clicked - Close */
        disposables += button_other.clicks().firstOrError()
            .doOnEvent { _, _ -> dismiss() }
            .subscribe { _ -> navManager.streamIntentLauncher(inputStream) }
    }

    override fun onPause() {
        super.onPause()
        // clear() disposes the current subscriptions but keeps the container usable, so the next
        // onResume can add fresh ones.
        disposables.clear()
        // Leaving the foreground closes the dialog, even while an upload is running.
        dismiss()
    }
}
