/*
 * Robolectric tests of the asset list screen. Each starts from the user that setUp stores and
 * drives the UI through clicks and menu items, calling AppHost.settle after most steps before
 * asserting. They cover the display order of export sets, a set's zip and its download event, a
 * rendering failure, the overflow menu, and both branches of the rating prompt. tearDown resets
 * ShadowRenderingWebView.failRendering because the flag is shared across tests, so one test can't
 * leak it into the next.
 */
package com.shopify.brand.assetExport

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.shopify.brand.assetExport.list.AssetListActivity
import com.shopify.brand.core.model.User
import com.shopify.brand.core.nav.PLAY_STORE_URI
import com.shopify.brand.core.nav.PRIVACY_POLICY_URL
import com.shopify.brand.core.nav.TERMS_OF_SERVICE
import com.shopify.brand.onboarding.OnboardingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.AppHost
import standin.LocalServer
import standin.ShadowRenderingWebView

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class AssetListTest {
    private lateinit var user: User

    @Before
    fun setUp() {
        user = setUpUser()
    }

    @After
    fun tearDown() {
        ShadowRenderingWebView.failRendering = false
    }

    private fun AssetListActivity.list() = findViewById<RecyclerView>(R.id.list_asset_list)

    private fun AssetListActivity.download(position: Int) {
        list().row(position).itemView.findViewById<View>(R.id.button_download).performClick()
        AppHost.settle()
    }

    @Test
    fun listsSetsInDisplayOrderAndDownloadExportsZipThenAsksForEmail() {
        // Stored out of display order: youtube first, logo last.
        val db = FirebaseDatabase.getInstance()
        // Swaps the values at s1 and s7. The list must still show the logo set first, so its order
        // can't come from the keys.
        val logo = FirebaseDatabase.valueAt("exportSetsV1/s1")
        db.getReference("exportSetsV1/s1").setValue(FirebaseDatabase.valueAt("exportSetsV1/s7"))
        db.getReference("exportSetsV1/s7").setValue(logo)
        val activity = startScreen<AssetListActivity>()

        // Row 0 is the rating prompt.
        val list = activity.list()
        // 8 rows are the rating prompt plus seven sets, which is why the titles are read from rows
        // 1 to 7.
        assertEquals(8, list.adapter!!.itemCount)
        val titles = (1..7).map { list.row(it).itemView.findViewById<TextView>(R.id.asset_title).text.toString() }
        assertEquals(listOf("Your logo", "Facebook", "Instagram", "Twitter", "Pinterest", "LinkedIn", "YouTube"), titles)

        // Row 2 is the second set in display order. The zip's file names and pixel sizes are
        // checked only after the email dialog appears.
        activity.download(2)
        waitFor("the email dialog") { activity.downloadDialog() != null }
        assertEquals(mapOf("facebook-profile.png" to (180 to 180), "facebook-cover.png" to (820 to 312)),
            exportedZip("$ZIP_DOWNLOAD_FILE_PREFIX-facebook.zip"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loader_export).visibility)

        waitFor("the asset-download event") { LocalServer.monorailEvents.isNotEmpty() }
        // single() also asserts that exactly one event was recorded, so a duplicate download event
        // fails the test.
        val event = LocalServer.monorailEvents.single()
        assertEquals("hatchful_asset_download/2.0", event.schemaId)
        assertEquals("facebook", event.payload.getString("asset_name"))
        assertEquals(user.kit.template.name, event.payload.getString("template_name"))
        assertEquals(FirebaseAuth.getInstance().currentUser!!.uid, event.payload.getString("user_token"))
    }

    @Test
    fun failedRenderingShowsErrorAndNoEmailDialog() {
        val activity = startScreen<AssetListActivity>()
        // Set after startScreen, so startup runs with rendering enabled and only the later
        // download sees the failure.
        ShadowRenderingWebView.failRendering = true
        activity.download(3)
        // No dialog and a hidden loader show that the export ended after the failure; this is
        // checked right after settling, with no waitFor.
        assertNull(activity.downloadDialog())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loader_export).visibility)
        assertEquals(activity.getString(R.string.asset_download_error_message),
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
    }

    @Test
    fun menuDiscardsForOnboardingAndOpensPrivacyTermsAndContact() {
        val activity = startScreen<AssetListActivity>()
        val shadow = shadowOf(activity)

        shadow.clickMenuItem(R.id.privacy_policy)
        AppHost.settle()
        assertEquals(PRIVACY_POLICY_URL, shadow.nextStartedActivity.dataString)
        shadow.clickMenuItem(R.id.terms_of_service)
        AppHost.settle()
        assertEquals(TERMS_OF_SERVICE, shadow.nextStartedActivity.dataString)
        shadow.clickMenuItem(R.id.contact_us)
        AppHost.settle()
        val mail = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertTrue(mail.dataString!!.startsWith("mailto:feedback@logo-app.example"))

        // create_new first asks for confirmation: no activity starts until the dialog's positive
        // button is pressed.
        shadow.clickMenuItem(R.id.create_new)
        AppHost.settle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertNull(shadow.nextStartedActivity)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.settle()
        assertEquals(OnboardingActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
    }

    /**
     * Taps one of the prompt's two buttons and returns its message view, which by then shows the
     * next step's text.
     */
    private fun AssetListActivity.answerPrompt(positive: Boolean): TextView {
        list().row(0).itemView.findViewById<View>(
            if (positive) R.id.btn_rating_prompt_positive else R.id.btn_rating_prompt_negative).performClick()
        AppHost.settle()
        return list().row(0).itemView.findViewById(R.id.tv_rating_prompt_message)
    }

    /** Back from the store or the mail app: the screen resumes and reloads. */
    private fun returnTo(activity: AssetListActivity): AssetListActivity {
        // Pauses and resumes the controller of this exact activity, found by identity among
        // AppHost.controllers; single() fails unless it is tracked exactly once.
        AppHost.controllers.single { it.get() === activity }.pause().resume()
        AppHost.settle()
        return activity
    }

    @Test
    fun ratingPromptLeadsToRatingAndIsNotShownAgain() {
        val activity = startScreen<AssetListActivity>()
        // The first positive answer turns the prompt into a rating request, and the second opens
        // the store.
        assertEquals(activity.getString(R.string.asset_list_prompt_rating_message), activity.answerPrompt(true).text.toString())
        activity.answerPrompt(true)
        assertEquals(PLAY_STORE_URI, shadowOf(activity).nextStartedActivity.dataString)
        // After returning, the prompt row is gone (7 rows), and a freshly started screen also
        // shows 7, so the choice outlives the activity.
        assertEquals(7, returnTo(activity).list().adapter!!.itemCount)

        assertEquals(7, startScreen<AssetListActivity>().list().adapter!!.itemCount)
    }

    @Test
    fun ratingPromptLeadsToFeedback() {
        val activity = startScreen<AssetListActivity>()
        // A negative first answer turns the prompt into a feedback request; answering that one
        // positively opens a mail intent.
        assertEquals(activity.getString(R.string.asset_list_prompt_feedback_message), activity.answerPrompt(false).text.toString())
        activity.answerPrompt(true)
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.startsWith("mailto:feedback@logo-app.example"))
        assertEquals(7, returnTo(activity).list().adapter!!.itemCount)
    }
}
