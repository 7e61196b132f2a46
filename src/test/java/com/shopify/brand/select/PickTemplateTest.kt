/*
 * Opens the template picker and the icon-template picker directly with AppHost.start, after
 * writing a user with the fashion industry through AppRepo. The expected values come from the
 * templates the AssetRepo gives for fashion and from the database's template count. Each case taps
 * a row, confirms the latest AlertDialog where the screen asks, and checks the saved kit, the next
 * started activity, or that the screen finishes. Unlike launch, start does not follow the
 * activities the screen asks for, so a case calls AppHost.follow or reads the shadow's next
 * started activity itself.
 */
package com.shopify.brand.select

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import com.shopify.brand.core.firebase.AssetRepo
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.LogoTemplate
import com.shopify.brand.core.model.User
import com.shopify.brand.core.repo.AppIntent
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.core.repo.logoTemplateReducer
import com.shopify.brand.design.EditLogoActivity
import com.shopify.brand.select.template.pickIconTemplate.PickIconTemplateActivity
import com.shopify.brand.select.template.pickTemplate.PickTemplateActivity
import io.reactivex.Single
import org.junit.Assert.assertEquals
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

/** J3 (pick a template) and J8 (pick an icon template), started as the app starts them, with the user's industry set. */
@RunWith(RobolectricTestRunner::class)
class PickTemplateTest {
    private val app = RuntimeEnvironment.getApplication()
    private val scope = Toothpick.openScope(app)
    /**
     * These resolve when the test class is constructed, before setUp prepares the app.
     */
    private val appRepo = scope.getInstance(AppRepo::class.java)

    @Before
    fun setUp() {
        AppHost.prepare()
    }

    /**
     * Subscribes, runs the looper until it is quiet, and returns the captured value; it throws if
     * nothing was emitted while settling.
     */
    private fun <T> Single<T>.await(): T {
        var value: T? = null
        subscribe { v -> value = v }
        AppHost.settle()
        return value!!
    }

    private fun templates(industry: String): List<LogoTemplate> =
            scope.getInstance(AssetRepo::class.java).logoTemplates(industry).await()

    /**
     * The user is saved before the activity starts, so the screen reads the fashion industry and
     * this kit.
     */
    private fun start(type: Class<out Activity>, kit: Kit = Kit(header = "Acme")): Activity {
        appRepo.consume(AppIntent.EditUser(User(kit = kit, industry = "fashion")))
        return AppHost.start(Intent(app, type))
    }

    /**
     * settle runs after the lookup, so the adapter's rows are bound before the caller reads them.
     */
    private fun rows(activity: Activity, id: Int) = activity.findViewById<RecyclerView>(id).also { AppHost.settle() }

    private fun tap(list: RecyclerView, position: Int) {
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        AppHost.settle()
    }

    private fun confirmDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.settle()
    }

    private fun views(root: View): List<View> =
            listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Returns the first shown TextView with exactly this text, or null.
     */
    private fun shownText(activity: Activity, text: String) =
            views(activity.window.decorView).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }

    @Test
    fun tappingATemplatePutsItWithItsDefaultsIntoTheKitAndOpensTheLogoEditor() {
        val fashion = templates("fashion")
        val activity = start(PickTemplateActivity::class.java)
        val list = rows(activity, R.id.rv_pick_template)
        // One row for each child stored under logoTemplatesV3/fashion.
        assertEquals(FirebaseDatabase.valueAt("logoTemplatesV3/fashion").let { (it as Map<*, *>).size }, list.adapter!!.itemCount)
        // Each row shows its rendered preview in place of the placeholder.
        assertEquals(1, list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<ViewSwitcher>(R.id.vs_template_preview).displayedChild)

        tap(list, 1)

        val kit = appRepo.singleKit().blockingGet()
        // The saved kit equals the reducer's output for the same template and base kit.
        assertEquals(logoTemplateReducer(fashion[1])(Kit(header = "Acme")), kit)
        // Read from the shadow, because start did not follow the new activity.
        assertEquals(EditLogoActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aDatabaseErrorShowsTheRetrySnackbarAndRetryReloads() {
        FirebaseDatabase.failReadsAt("logoTemplatesV3")
        val activity = start(PickTemplateActivity::class.java)
        assertTrue(shownText(activity, activity.getString(R.string.pick_template_error_message)) != null)

        FirebaseDatabase.resetToSeed()
        shownText(activity, activity.getString(R.string.btn_retry))!!.performClick()
        AppHost.settle()

        // Once reads work again, the reloaded list is expected to hold two rows.
        assertEquals(2, rows(activity, R.id.rv_pick_template).adapter!!.itemCount)
    }

    @Test
    fun theIconTemplatePickerListsOnlyIconTemplatesAndConfirmingOneSavesItAndCloses() {
        val fashion = templates("fashion")
        // first throws if every fashion template has a layout using icons.
        val noIcon = fashion.first { !it.hasLayoutUsingIcons() }
        val withIcon = fashion.filter { it.hasLayoutUsingIcons() }
        // The kit starts from a template without icons, so the picker offers the icon templates.
        val activity = start(PickIconTemplateActivity::class.java, logoTemplateReducer(noIcon)(Kit(header = "Acme")))
        val list = rows(activity, R.id.rv_pick_icon_template)
        // The icon templates, then the "browse all" button.
        assertEquals(withIcon.size + 1, list.adapter!!.itemCount)
        assertTrue(shownText(activity, activity.getString(R.string.pick_icon_template_browse_all)) != null)

        // Position 0 is withIcon[0], the first icon template.
        tap(list, 0)
        confirmDialog()

        assertEquals(withIcon[0].name, appRepo.singleKit().blockingGet().template.name)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun browseAllRestartsAtTheTemplatePicker() {
        val activity = start(PickIconTemplateActivity::class.java)
        val list = rows(activity, R.id.rv_pick_icon_template)

        // The browse-all button is the last row.
        tap(list, list.adapter!!.itemCount - 1)
        confirmDialog()

        assertTrue(activity.isFinishing)
        // follow starts what the finishing picker asked for, which is the template picker.
        assertEquals(PickTemplateActivity::class.java, AppHost.follow(activity).javaClass)
    }
}
