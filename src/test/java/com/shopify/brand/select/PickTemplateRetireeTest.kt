/*
 * Drives the retired-template screen the splash opens for a stored kit whose layout svg says
 * data-logo-version 1.0. setUp prepares a fresh install, subscribes to the fashion templates and
 * settles, so both the list and the signed-in user exist before launchWithOldKit stores the user
 * and launches. Each case then taps views by id or by shown text, confirms the latest AlertDialog,
 * and reads the saved kit back through AppRepo. The last case also counts the requests the local
 * server received.
 */
package com.shopify.brand.select

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.shopify.brand.core.firebase.AssetRepo
import com.shopify.brand.core.firebase.FirebaseUserDbRepo
import com.shopify.brand.core.firebase.UserDao
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.Layout
import com.shopify.brand.core.model.LogoTemplate
import com.shopify.brand.core.model.User
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.core.repo.logoTemplateReducer
import com.shopify.brand.design.EditLogoActivity
import com.shopify.brand.select.template.pickTemplateRetiree.PickTemplateRetireeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import standin.AppHost
import standin.LocalServer
import toothpick.Toothpick

/** J17: a stored kit whose layout is older than data-logo-version 2.0, opened through the splash as a user starts the app. */
@RunWith(RobolectricTestRunner::class)
class PickTemplateRetireeTest {
    /**
     * Both fields resolve at construction, before setUp runs AppHost.prepare.
     */
    private val scope = Toothpick.openScope(RuntimeEnvironment.getApplication())
    private val appRepo = scope.getInstance(AppRepo::class.java)
    /**
     * Set by the subscription in setUp; reading it before that subscription emits throws.
     */
    private lateinit var fashion: List<LogoTemplate>

    @Before
    fun setUp() {
        AppHost.prepare()
        // The subscription emits only while the looper runs, which settle does below.
        scope.getInstance(AssetRepo::class.java).logoTemplates("fashion").subscribe { templates -> fashion = templates }
        // Lets the anonymous sign-in (and its first save of an empty user) finish before the stored user is written.
        AppHost.settle()
    }

    /** Stores the user with a kit of [template] whose layout says data-logo-version 1.0, then starts the app. */
    private fun launchWithOldKit(template: LogoTemplate = fashion[0]): Activity {
        // The reducer fills the kit from the template; the copy then downgrades only the layout's
        // version attribute from 2.0 to 1.0.
        val kit = logoTemplateReducer(template)(Kit(header = "Acme"))
        val oldKit = kit.copy(layout = Layout(kit.layout.svg.replace("data-logo-version=\"2.0\"", "data-logo-version=\"1.0\"")))
        // Written straight to the current user's database node, so the splash finds the old kit on
        // launch.
        FirebaseUserDbRepo.mapToUserDbRef(FirebaseAuth.getInstance().currentUser!!)
                .setValue(UserDao(User(kit = oldKit, industry = "fashion")))
        // Every case needs the retired-template screen, so the launch asserts it landed there.
        return AppHost.launch().also { assertEquals(PickTemplateRetireeActivity::class.java, it.javaClass) }
    }

    /**
     * Depth-first, root first, and hidden views are included.
     */
    private fun views(root: View): List<View> =
            listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * The resource is formatted with args, and the text must equal a shown TextView's text
     * exactly.
     */
    private fun shownText(activity: Activity, res: Int, vararg args: Any) = activity.getString(res, *args).let { text ->
        views(activity.window.decorView).any { it is TextView && it.isShown && it.text.toString() == text }
    }

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        AppHost.settle()
    }

    /**
     * Casts the latest dialog; this fails if the newest dialog is not an AlertDialog.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.settle()
    }

    /**
     * Blocks until the repo's Single gives the current kit.
     */
    private fun kit() = appRepo.singleKit().blockingGet()

    @Test
    fun useNewVersionConfirmedPutsTheCurrentTemplateIntoTheKitAndOpensTheLogoEditor() {
        val activity = launchWithOldKit()
        assertTrue(shownText(activity, R.string.retired_assets_prompt_available_title))

        click(activity, R.id.button_use_new_version)
        confirm()

        // The kit takes the current template, and its layout becomes that template's first layout.
        assertEquals(fashion[0], kit().template)
        assertEquals(fashion[0].layouts[0], kit().layout)
        // The header survives the switch.
        assertEquals("Acme", kit().header)
        assertEquals(EditLogoActivity::class.java, AppHost.follow(activity).javaClass)
    }

    @Test
    fun tappingAnotherTemplateConfirmedPutsItWithItsDefaultsIntoTheKitAndOpensTheLogoEditor() {
        val activity = launchWithOldKit()
        val list = activity.findViewById<RecyclerView>(R.id.list_pick_template_retiree)
        // The kit's own template comes first; the other template of the industry follows.
        val other = fashion[1]

        // Position 0 holds the kit's own template, so position 1 is fashion[1].
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        AppHost.settle()
        confirm()

        assertEquals(other, kit().template)
        assertEquals(other.defaultColorSet, kit().colorSet)
        assertEquals(other.defaultFontSet, kit().fontSet)
        assertEquals(other.layouts[0], kit().layout)
        assertEquals(EditLogoActivity::class.java, AppHost.follow(activity).javaClass)
    }

    @Test
    fun aKitWhoseTemplateIsGoneGetsNoNewVersionToUse() {
        // The renamed template matches no stored template by name, so no newer version exists.
        val activity = launchWithOldKit(fashion[0].copy(name = "Retired"))

        assertTrue(shownText(activity, R.string.retired_assets_prompt_unavailable_title))
        assertFalse(activity.findViewById<View>(R.id.button_use_new_version).isShown)
    }

    @Test
    fun aDatabaseErrorShowsTheRetrySnackbarAndRetryReloads() {
        // Template reads fail, so the screen shows its error.
        FirebaseDatabase.failReadsAt("logoTemplatesV3")
        val activity = launchWithOldKit()
        assertTrue(shownText(activity, R.string.pick_template_retiree_error_message))

        FirebaseDatabase.resetToSeed()
        // The retry button is matched by its text across all views, whether shown or not.
        views(activity.window.decorView).first { it is TextView && it.text == activity.getString(R.string.btn_retry) }.performClick()
        AppHost.settle()

        assertTrue(shownText(activity, R.string.retired_assets_prompt_available_title))
        // After the reload, the list holds one row per fashion template.
        assertEquals(fashion.size, activity.findViewById<RecyclerView>(R.id.list_pick_template_retiree).adapter!!.itemCount)
    }

    @Test
    fun downloadOldLogoSendsTheAddressToTheCloudFunctionAndRetrySendsAgainAfterAnError() {
        val activity = launchWithOldKit()
        val email = "owner@example.com"
        // The next call to /mobileGenerateAssets fails with 500.
        LocalServer.failNext("/mobileGenerateAssets", 500)

        click(activity, R.id.button_download_logo)
        assertTrue(activity.findViewById<View>(R.id.view_download_assets).isShown)
        activity.findViewById<EditText>(R.id.edit_text_email).setText(email)
        click(activity, R.id.button_confirm)

        assertTrue(shownText(activity, R.string.download_assets_error))
        // The failed call leaves no address in generateAssetsRequests.
        assertEquals(emptyList<String>(), LocalServer.generateAssetsRequests)

        // The address is not typed again; the assertion below expects the field to still hold it.
        click(activity, R.id.button_download_logo)
        click(activity, R.id.button_confirm)

        assertEquals(listOf(email), LocalServer.generateAssetsRequests)
        assertTrue(shownText(activity, R.string.download_assets_success_with_email, email))
    }
}
