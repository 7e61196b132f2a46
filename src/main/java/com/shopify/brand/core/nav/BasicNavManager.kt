/*
 * Turns each NavIntent into an Android action performed on the injected activity. Depending on the
 * intent, it starts a screen, rebuilds a whole back stack, returns a result and finishes, shows a
 * dialog, or opens an outside app. BasicAppProgressRepo is used twice: it resets progress before
 * onboarding, and it supplies the ordered classes that RestoreStack relaunches. Every
 * stack-rebuilding branch sends the built stack and then finishes the current activity, so the
 * caller is not left behind it.
 */
package com.shopify.brand.core.nav

import android.app.Activity
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import com.shopify.brand.R
import com.shopify.brand.assetExport.DownloadEmailFragment
import com.shopify.brand.assetExport.list.AssetListActivity
import com.shopify.brand.assetExport.preview.AssetPreviewActivity
import com.shopify.brand.core.di.ActivitySingleton
import com.shopify.brand.core.logo.export.TypedStream
import com.shopify.brand.core.nav.progress.BasicAppProgressRepo
import com.shopify.brand.design.EditLogoActivity
import com.shopify.brand.design.color.EditColorActivity
import com.shopify.brand.design.color.palette.EditPaletteActivity
import com.shopify.brand.design.font.EditFontActivity
import com.shopify.brand.design.frame.EditFrameActivity
import com.shopify.brand.design.icon.IconSearchActivity
import com.shopify.brand.design.layout.EditLayoutActivity
import com.shopify.brand.design.localIcon.LocalEditIconActivity
import com.shopify.brand.design.name.EditNameActivity
import com.shopify.brand.onboarding.OnboardingActivity
import com.shopify.brand.select.template.pickIconTemplate.PickIconTemplateActivity
import com.shopify.brand.select.template.pickTemplate.PickTemplateActivity
import com.shopify.brand.select.template.pickTemplateRetiree.PickTemplateRetireeActivity
import de.cketti.mailto.EmailIntentBuilder
import javax.inject.Inject

@ActivitySingleton
class BasicNavManager @Inject constructor(
    private val context: Activity,
    private val appProgressRepo: BasicAppProgressRepo
) : NavManager {

    override fun process(navIntent: NavIntent) {
        when (navIntent) {
            NavIntent.NavAssetList -> start(AssetListActivity::class.java)
            is NavIntent.NavAssetPreview -> Intent(context, AssetPreviewActivity::class.java).apply {
                putExtra("ExportSetType", navIntent.exportSetType)
            }.also { context.startActivity(it) }
            NavIntent.NavPickTemplate -> start(PickTemplateActivity::class.java)
            // Progress is reset before the task is cleared, so onboarding begins a new logo on an
            // empty back stack.
            NavIntent.NavOnboarding -> {
                appProgressRepo.resetProgressForNewLogo()
                startNewTask(OnboardingActivity::class.java)
            }
            NavIntent.NavEditLogo -> start(EditLogoActivity::class.java)
            NavIntent.NavRestartEditLogo -> {
                // The stack is bottom first: onboarding, template picking, then logo editing.
                // Going back from the editor therefore walks through template picking, whatever
                // the current task held.
                val taskBuilder = TaskStackBuilder.create(context).apply {
                    addNextIntent(Intent(context, OnboardingActivity::class.java))
                    addNextIntent(Intent(context, PickTemplateActivity::class.java))
                    addNextIntent(Intent(context, EditLogoActivity::class.java))
                }
                startWithNavStack(taskBuilder)
            }
            NavIntent.NavEditName -> start(EditNameActivity::class.java)
            NavIntent.NavEditFont -> start(EditFontActivity::class.java)
            NavIntent.NavEditIcon -> start(LocalEditIconActivity::class.java)
            NavIntent.NavEditColor -> start(EditColorActivity::class.java)
            NavIntent.NavEditPalette -> start(EditPaletteActivity::class.java)
            NavIntent.NavEditLayout -> start(EditLayoutActivity::class.java)
            NavIntent.NavEditFrame -> start(EditFrameActivity::class.java)
            NavIntent.NavBack -> back()
            NavIntent.NavClose -> close()
            NavIntent.NavAppListing -> Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(PLAY_STORE_URI)
            }.also { context.startActivity(it) }
            NavIntent.NavFeedbackEmail -> {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                // getLongVersionCode reads the version code the same way on every API level.
                val appName = "Hatchful for Android ${packageInfo.versionName} (${PackageInfoCompat.getLongVersionCode(packageInfo)})"
                val androidVersion = "Android ${Build.VERSION.RELEASE}"
                val deviceModel = "${Build.MANUFACTURER} ${Build.MODEL}"
                // The body is three lines joined by newlines plus a three-newline postfix, e.g.
                // "app\nAndroid <release>\n<maker> <model>\n\n\n". This leaves blank space below
                // the device details for the user's message.
                val body = arrayOf(appName, androidVersion, deviceModel)
                    .joinToString(separator = "\n", postfix = "\n\n\n")
                context.startActivity(EmailIntentBuilder.from(context)
                    .to("feedback@logo-app.example")
                    .subject(context.getString(R.string.feedback_email_subject))
                    .body(body)
                    .build())
            }

            NavIntent.NavPrivacyPolicy -> openUrl(PRIVACY_POLICY_URL)
            NavIntent.NavTermsOfService -> openUrl(TERMS_OF_SERVICE)

            is NavIntent.RestoreStack -> {
                // Intents are added in the order the repo returns them, so the first class becomes
                // the bottom of the task. TaskStackBuilder cannot build a pending intent from an
                // empty list, so the repo must return at least one class.
                val taskBuilder = TaskStackBuilder.create(context)
                appProgressRepo.getLastViewedActivityStack().forEach {
                    taskBuilder.addNextIntent(Intent(context, it))
                }
                startWithNavStack(taskBuilder)
            }

            is NavIntent.NavDownloadViaEmail -> {
                val downloadEmailFragment =
                    DownloadEmailFragment.newInstance(navIntent.typedStream, navIntent.exportSetType)
                // The cast requires the injected activity to be an AppCompatActivity; any other
                // activity type throws ClassCastException here.
                downloadEmailFragment.show(
                    (context as AppCompatActivity).supportFragmentManager,
                    "DownloadEmailFragment"
                )
                // The fragment's finish stream is forwarded only when the activity implements
                // NavManagerResult; otherwise nobody receives it.
                if (context is NavManagerResult)
                    context.navResults(downloadEmailFragment.finishStream())
            }
            NavIntent.NavPickIconTemplate -> start(PickIconTemplateActivity::class.java)
            NavIntent.NavRestartPickTemplate -> {
                val taskBuilder = TaskStackBuilder.create(context).apply {
                    addNextIntent(Intent(context, OnboardingActivity::class.java))
                    addNextIntent(Intent(context, PickTemplateActivity::class.java))
                }
                startWithNavStack(taskBuilder)
            }
            is NavIntent.NavIconSearch -> {
                val iconSearchIntent = Intent(context, IconSearchActivity::class.java).apply {
                    putExtra(ICON_SEARCH_INTENT_EXTRA, navIntent.initialSearchTerm)
                }
                // The search screen answers through NavIconSearchResult or NavIconSearchCancelled
                // below, using this request code.
                context.startActivityForResult(iconSearchIntent, ICON_SEARCH_REQUEST_CODE)
            }
            is NavIntent.NavIconSearchResult -> {
                val intent = Intent().apply {
                    putExtra(ICON_SEARCH_RESULT_EXTRA, navIntent.searchTerm)
                }
                // The result must be set before finish() for the launching activity to receive it
                // along with the search term extra.
                context.setResult(Activity.RESULT_OK, intent)
                context.finish()
            }
            is NavIntent.NavIconSearchCancelled -> {
                // An empty Intent is sent rather than null, so the receiver always gets a non-null
                // data object on cancel.
                context.setResult(Activity.RESULT_CANCELED, Intent())
                context.finish()
            }
            NavIntent.NavPickTemplateRetiree -> {
                startNewTask(PickTemplateRetireeActivity::class.java)
            }
        }
    }

    /**
     * Delegating to onBackPressed keeps any back handling the activity overrides.
     */
    private fun back() {
        context.onBackPressed()
    }

    private fun close() {
        context.finish()
    }

    private fun <T> start(clazz: Class<T>) {
        context.startActivity(Intent(context, clazz))
    }

    private fun <T> startNewTask(clazz: Class<T>) {
        // CLEAR_TASK together with NEW_TASK removes every activity in the existing task, so
        // pressing back from the started screen leaves the app.
        context.startActivity(Intent(context, clazz).apply {
            flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        })
    }

    private fun startWithNavStack(taskBuilder: TaskStackBuilder) {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and updates
        // it. send() launches the whole stack, and close() then finishes the caller so it does not
        // stay underneath.
        taskBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT).send()
        close()
    }

    private fun openUrl(url: String) {
        // Passing null options starts the browser or viewer with the default launch animation.
        ContextCompat.startActivity(
            context,
            Intent(Intent.ACTION_VIEW, Uri.parse(url)),
            null
        )
    }

    override fun streamIntentLauncher(typedStream: TypedStream) {
        // The builder is configured with the stream URI and MIME type before createChooserIntent
        // runs inside apply. As a result, the chooser lists only apps that accept that type.
        ShareCompat.IntentBuilder
            .from(context)
            .setStream(typedStream.uri)
            .setType(typedStream.type)
            .apply { context.startActivity(createChooserIntent()) }
    }
}
