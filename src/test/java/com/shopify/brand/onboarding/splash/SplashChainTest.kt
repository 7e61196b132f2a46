/*
 * Checks where the splash chain leaves the app when it is started from the launcher. Each case
 * first shapes the stored state: a user node written by writeUser with a kit from kitV0, a
 * last-viewed screen in shared preferences, failing reads at a database path, or system properties
 * for the remote-config minimum version and the Play Services status. It then calls
 * AppHost.launch, which starts the launcher activity and follows every activity the app asks for
 * until none is left. setUp gives each case a fresh install whose anonymous sign-in has finished.
 * tearDown clears the two properties, because system properties are JVM-wide and would otherwise
 * reach later cases.
 */
package com.shopify.brand.onboarding.splash

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.common.ConnectionResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.shopify.brand.design.EditLogoActivity
import com.shopify.brand.design.font.EditFontActivity
import com.shopify.brand.onboarding.OnboardingActivity
import com.shopify.brand.onboarding.R
import com.shopify.brand.select.template.pickTemplate.PickTemplateActivity
import com.shopify.brand.select.template.pickTemplateRetiree.PickTemplateRetireeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.AppHost
import toothpick.Toothpick

/** J1 splash chain and J19 restore, each case started from the launcher as a user starts the app. */
@RunWith(RobolectricTestRunner::class)
class SplashChainTest {
    /**
     * The Robolectric application, used here for assets, package info, strings and the Toothpick
     * scope.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read anew on every use, because the first case signs out and a new user signs in; it throws
     * if nobody is signed in.
     */
    private val uid get() = FirebaseAuth.getInstance().currentUser!!.uid
    /**
     * The same "users/<uid>/1-0" node that AppHost.prepare waits for.
     */
    private val userPath get() = "users/$uid/1-0"

    @Before
    fun setUp() {
        AppHost.prepare()
        AppHost.settle() // the app's anonymous sign-in, begun at app start, completes
    }

    @After
    fun tearDown() {
        // These properties are set only by some cases; clearing a property that was never set does
        // nothing.
        System.clearProperty("firebase.remoteConfig.android_minimum_version")
        System.clearProperty("standin.playServicesStatus")
    }

    // ---- where the chain lands ----

    @Test
    fun firstStartSignsInWritesTheUserNodeAndOpensOnboarding() {
        FirebaseAuth.getInstance().signOut() // a fresh install: nobody signed in, no user node
        AppHost.launch()
        AppHost.settle(1500) // the auth flow signs in again a second after the sign-out
        // launch has already followed the chain once, but the later sign-in can start more
        // activities, so the chain is followed again from the newest controller's activity.
        val screen = AppHost.follow(AppHost.controllers.last().get())
        assertEquals(OnboardingActivity::class.java, screen.javaClass)
        // The node counts as written once it reads back as a map.
        assertTrue(FirebaseDatabase.valueAt(userPath) is Map<*, *>)
    }

    @Test
    fun v0KitIsMigratedSavedAndTheLastScreensStackReopened() {
        // With logoVersion "2.0" the layout's data-logo-version attribute stays at 2.0, so the
        // chain migrates the kit instead of opening the retired-template picker.
        writeUser(kitV0(logoVersion = "2.0"))
        // The stored name is EditFontActivity, while the assertion below expects the reopened
        // stack to end at EditLogoActivity.
        lastViewed(EditFontActivity::class.java)
        // The count before the launch, so that drop(started) compares only the activities this
        // launch started.
        val started = AppHost.controllers.size
        val screen = AppHost.launch()
        // follow starts the intents asked for at once in their stack order, so the list runs from
        // the bottom of the stack to its top.
        assertEquals(listOf(SplashActivity::class.java, OnboardingActivity::class.java, PickTemplateActivity::class.java,
                EditLogoActivity::class.java), AppHost.controllers.drop(started).map { it.get().javaClass })
        assertEquals(EditLogoActivity::class.java, screen.javaClass)
        val kit = FirebaseDatabase.valueAt("$userPath/kit") as Map<*, *>
        // The migrated kit is saved with version "1", and the header keeps its V0 value.
        assertEquals("1", kit["version"])
        assertEquals("Acme", kit["header"])
        val fonts = JsonParser().parse(app.assets.open("fontSet_mapping.json").reader()).asJsonObject
        // Gson turns the stored map into a JsonObject, so it can be compared with elements parsed
        // from the asset.
        val fontSet = Gson().toJsonTree(kit["fontSet"]).asJsonObject
        // Each V0 font name is looked up in fontSet_mapping.json: "LobsterTwo 700" becomes primary
        // and "Courgette 400" becomes secondary.
        assertEquals(fonts["LobsterTwo 700"], fontSet["primary"])
        assertEquals(fonts["Courgette 400"], fontSet["secondary"])
        // The V0 colour map (primary, secondary, accent) becomes a list in that order.
        assertEquals(listOf("FFFFFF", "1B2A41", "E07A5F"), kit["colorSet"])
    }

    @Test
    fun aLayoutBelowVersionTwoOpensTheRetiredTemplatePicker() {
        // "1.5" is below 2.0, so the splash opens the retired-template picker.
        writeUser(kitV0(logoVersion = "1.5"))
        assertEquals(PickTemplateRetireeActivity::class.java, AppHost.launch().javaClass)
    }

    @Test
    fun aKitThatCannotBeMigratedStartsOnboardingAfresh() {
        // Map minus a key drops "header", so the migration has no header to carry over.
        writeUser(kitV0(logoVersion = "2.0") - "header")
        lastViewed(EditFontActivity::class.java)
        // The stored last screen is ignored here, and onboarding starts anew.
        assertEquals(OnboardingActivity::class.java, AppHost.launch().javaClass)
    }

    // ---- stops on the splash ----

    @Test
    fun aMinimumVersionAboveTheVersionCodeShowsTheUpdateDialog() {
        val versionCode = app.packageManager.getPackageInfo(app.packageName, 0).longVersionCode
        // One above the installed version code, so the installed build is always below the
        // minimum.
        System.setProperty("firebase.remoteConfig.android_minimum_version", (versionCode + 1).toString())
        val splash = AppHost.launch()
        assertEquals(SplashActivity::class.java, splash.javaClass)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.splash_app_update_dialog_message),
                dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.settle()
        // The positive button asks for an ACTION_VIEW intent. It is read from the splash's shadow
        // and is not started.
        assertEquals(Intent.ACTION_VIEW, shadowOf(splash).nextStartedActivity.action)
    }

    @Test
    fun missingPlayServicesShowItsErrorDialogAndCancelClosesTheApp() {
        // The Play Services status is taken from this property; SERVICE_MISSING brings up the
        // error dialog.
        System.setProperty("standin.playServicesStatus", ConnectionResult.SERVICE_MISSING.toString())
        val splash = AppHost.launch()
        assertEquals(SplashActivity::class.java, splash.javaClass)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Cancelling, not dismissing, makes the splash finish.
        dialog.cancel()
        AppHost.settle()
        assertTrue(splash.isFinishing)
    }

    @Test
    fun theChainRunsAgainOnResumeOnceTheUserHasInstalledPlayServices() {
        System.setProperty("standin.playServicesStatus", ConnectionResult.SERVICE_MISSING.toString())
        val splash = AppHost.launch()
        // Dismissing closes the dialog without finishing the splash, so the test can resume it.
        ShadowDialog.getLatestDialog().dismiss() // the dialog's button leads to the store
        System.clearProperty("standin.playServicesStatus")
        // Drives the splash back through stop and restart to resume, which runs the chain again
        // now that the status is cleared.
        AppHost.controllers.last().pause().stop().restart().start().resume()
        assertEquals(OnboardingActivity::class.java, AppHost.follow(splash).javaClass)
    }

    @Test
    fun aFailingUserReadShowsTheErrorViewAndRetryRunsTheChainAgain() {
        // Reads at the user node fail, so the chain stops on the splash's error view.
        FirebaseDatabase.failReadsAt(userPath)
        val splash = AppHost.launch()
        assertEquals(SplashActivity::class.java, splash.javaClass)
        for (id in listOf(R.id.error_title, R.id.error_message, R.id.btn_retry)) {
            assertEquals(View.VISIBLE, splash.findViewById<View>(id).visibility)
        }
        // The seed reset also removes the user node, so a readable kit is written again before the
        // retry.
        FirebaseDatabase.resetToSeed() // reads work again
        writeUser(kitV0(logoVersion = "2.0"))
        splash.findViewById<View>(R.id.btn_retry).performClick()
        assertEquals(OnboardingActivity::class.java, AppHost.follow(splash).javaClass)
    }

    // ---- state as the app left it ----

    private fun writeUser(kit: Map<String, Any>) {
        // Every industry, value and usage is stored as a map entry set to true.
        FirebaseDatabase.getInstance().getReference(userPath).setValue(mapOf("kit" to kit,
                "brandIndustries" to mapOf("fashion" to true), "brandValues" to mapOf("modern" to true),
                "logoUsages" to mapOf("onlineStore" to true)))
    }

    /** As ActivityStackManager stores the last paused screen. */
    private fun lastViewed(screen: Class<out Activity>) {
        // commit writes synchronously, so the screen name is stored before the launch reads
        // CURRENT_USER_PROGRESS.
        Toothpick.openScope(app).getInstance(SharedPreferences::class.java).edit()
                .putString("CURRENT_USER_PROGRESS", screen.name).commit()
    }

    /** A kit saved by the first app version (V0), built on the seed's fashion template t1. */
    @Suppress("UNCHECKED_CAST")
    private fun kitV0(logoVersion: String): Map<String, Any> {
        // Template t1 under fashion supplies the layouts, default icon, name and frames that the
        // V0 kit copies. Each !! fails the case if a key is absent.
        val template = FirebaseDatabase.valueAt("logoTemplatesV3/fashion/t1") as Map<String, Any>
        val layouts = template["layouts"] as List<Map<String, String>>
        // Only the first layout's svg gets the given version. If the exact text
        // data-logo-version="2.0" is absent, replace leaves the svg unchanged.
        val layout = mapOf("svg" to layouts[0]["svg"]!!.replace("data-logo-version=\"2.0\"", "data-logo-version=\"$logoVersion\""))
        val colors = mapOf("primary" to "FFFFFF", "secondary" to "1B2A41", "accent" to "E07A5F")
        val fonts = mapOf("header" to "LobsterTwo 700", "caption" to "Courgette 400")
        // The kit keeps the colours under primary/secondary/accent keys and the fonts under
        // header/caption keys, and its embedded template lists these same maps as its only sets.
        return mapOf("header" to "Acme", "caption" to "Since 1900", "layout" to layout, "icon" to template["defaultIcon"]!!,
                "fontSet" to fonts, "colorSet" to colors,
                "template" to mapOf("name" to template["name"]!!, "colorSets" to listOf(colors), "fontSets" to listOf(fonts),
                        "icons" to listOf(template["defaultIcon"]!!), "layouts" to layouts, "frames" to template["frames"]!!))
    }
}
