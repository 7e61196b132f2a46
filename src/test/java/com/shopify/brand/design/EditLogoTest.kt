/*
 * Tests the logo overview screen and the editor that each of its rows opens. A test stores a kit
 * made from a named seed template through AppIntent.EditUser, starts a screen with AppHost, then
 * checks the rows shown, the activity each click starts, and the kit read back from AppRepo after
 * an edit. The overview test also waits for the creation event to reach LocalServer and checks its
 * payload against the stored kit and the signed-in user.
 */
package com.shopify.brand.design

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.shopify.brand.core.firebase.AssetRepo
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.LogoTemplate
import com.shopify.brand.core.model.User
import com.shopify.brand.core.repo.AppIntent
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.core.repo.logoTemplateReducer
import com.shopify.brand.design.font.EditFontActivity
import com.shopify.brand.design.frame.EditFrameActivity
import com.shopify.brand.design.layout.EditLayoutActivity
import com.shopify.brand.design.localIcon.LocalEditIconActivity
import com.shopify.brand.design.name.EditNameActivity
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.AppHost
import standin.LocalServer
import toothpick.Toothpick

@RunWith(RobolectricTestRunner::class)
class EditLogoTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * These are getters, not stored values, so every read opens the application's scope again and
     * appRepo and assetRepo are looked up at the time of use, after setUp has run.
     */
    private val scope get() = Toothpick.openScope(app)
    private val appRepo get() = scope.getInstance(AppRepo::class.java)
    private val assetRepo get() = scope.getInstance(AssetRepo::class.java)

    @Before
    fun setUp() {
        AppHost.prepare()
        FirebaseAuth.getInstance().signInAnonymously()
    }

    /**
     * Subscribes, lets the settle deliver, then returns the value; the !! fails the test if the
     * Single had not emitted by then.
     */
    private fun <T> load(single: Single<T>): T {
        var value: T? = null
        single.subscribe { v -> value = v }
        AppHost.settle()
        return value!!
    }

    /** Seed template "Signal" has 2 layouts (the first with icon and caption slots) and 2 frames; "Emblem" has one of each. */
    private fun template(name: String) = load(assetRepo.logoTemplates("all")).first { it.name == name }

    /**
     * The template is applied to a kit with header "Acme" and caption "Bakery", and edit may
     * change it further; the kit is stored for a user in industry "food" and returned for later
     * comparisons.
     */
    private fun useKit(template: LogoTemplate, edit: (Kit) -> Kit = { it }): Kit {
        val kit = edit(logoTemplateReducer(template)(Kit(header = "Acme", caption = "Bakery")))
        appRepo.consume(AppIntent.EditUser(User(kit = kit, industry = "food")))
        return kit
    }

    private fun kit() = load(appRepo.singleKit())

    private fun start(type: Class<out Activity>) = AppHost.start(Intent(app, type))

    private fun Activity.subtitle(rowId: Int) = findViewById<View>(rowId).findViewById<TextView>(R.id.tv_subtitle).text.toString()

    /**
     * Returns the class name of the next activity that the Robolectric shadow recorded, or null if
     * none was started; reading it takes that entry off the queue, so each call sees only its own
     * click.
     */
    private fun Activity.clickAndNext(viewId: Int): String? {
        findViewById<View>(viewId).performClick()
        AppHost.settle()
        return shadowOf(this).nextStartedActivity?.component?.className
    }

    private fun Activity.clickRow(position: Int) {
        findViewById<RecyclerView>(R.id.rv_edit_attribute).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        AppHost.settle()
    }

    @Test
    fun overviewShowsKitAndRowsOpenEditorsAndNextLogsCreation() {
        val kit = useKit(template("Signal"))
        val activity = start(EditLogoActivity::class.java)

        assertEquals("Acme", activity.subtitle(R.id.row_business_name))
        assertEquals("DejaVu Sans DejaVu Sans", activity.subtitle(R.id.row_fonts))
        assertEquals("#F4E9D8, #5B3A29, #B5651D", activity.subtitle(R.id.row_colors))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.row_layout).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.row_frames).visibility)

        assertEquals(EditNameActivity::class.java.name, activity.clickAndNext(R.id.row_business_name))
        assertEquals(EditFontActivity::class.java.name, activity.clickAndNext(R.id.row_fonts))
        assertEquals(LocalEditIconActivity::class.java.name, activity.clickAndNext(R.id.row_icon))
        assertEquals("com.shopify.brand.design.color.EditColorActivity", activity.clickAndNext(R.id.row_colors))
        assertEquals(EditLayoutActivity::class.java.name, activity.clickAndNext(R.id.row_layout))
        assertEquals(EditFrameActivity::class.java.name, activity.clickAndNext(R.id.row_frames))
        assertEquals("com.shopify.brand.assetExport.list.AssetListActivity", activity.clickAndNext(R.id.fab_edit_logo))

        // The event is not brought in by AppHost.settle(), so the test polls LocalServer with
        // sleeps for up to 5 seconds; single() then requires exactly one event.
        val deadline = System.currentTimeMillis() + 5_000
        while (LocalServer.monorailEvents.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        val event = LocalServer.monorailEvents.single()
        assertEquals("hatchful_logo_creation/2.0", event.schemaId)
        assertEquals("food", event.payload.getString("industry_name"))
        assertEquals("Signal", event.payload.getString("template_name"))
        // The header font name is expected to be the family of the stored kit's primary font, so
        // it follows whatever font set the template gives.
        assertEquals(kit.fontSet.primary.fontFamily, event.payload.getString("header_font_name"))
        assertEquals(FirebaseAuth.getInstance().uid, event.payload.getString("user_token"))
    }

    @Test
    fun singleLayoutTemplateHidesLayoutAndFrameRowsAndIconRowOpensTemplatePicker() {
        // "Emblem" has one layout and one frame, so both rows are hidden; its icon row shows the
        // no-icon subtitle and leads to the icon template picker.
        useKit(template("Emblem"))
        val activity = start(EditLogoActivity::class.java)

        assertEquals(View.GONE, activity.findViewById<View>(R.id.row_layout).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.row_frames).visibility)
        assertEquals(app.getString(R.string.edit_logo_view_item_subtitle_no_icon), activity.subtitle(R.id.row_icon))
        assertEquals("com.shopify.brand.select.template.pickIconTemplate.PickIconTemplateActivity",
                activity.clickAndNext(R.id.row_icon))
    }

    @Test
    fun nameEditorSavesTrimmedTextAndHidesCaptionWithoutSlots() {
        useKit(template("Signal"))
        val activity = start(EditNameActivity::class.java)
        val header = activity.findViewById<View>(R.id.view_edit_header).findViewById<TextView>(R.id.et_edit_name_item)
        val caption = activity.findViewById<View>(R.id.view_edit_caption)
        assertEquals("Acme", header.text.toString())
        assertEquals(View.VISIBLE, caption.visibility)

        // Both fields get spaces around the text; the save must trim them to "Acme Foods" and
        // "Fresh daily".
        header.text = "  Acme Foods "
        caption.findViewById<TextView>(R.id.et_edit_name_item).text = " Fresh daily  "
        activity.findViewById<View>(R.id.fab_edit_name).performClick()
        AppHost.settle()
        assertEquals("Acme Foods" to "Fresh daily", kit().let { it.header to it.caption })
        assertTrue(activity.isFinishing)

        // The second layout has no caption slot.
        useKit(template("Signal")) { it.copy(layout = it.template.layouts[1]) }
        val noCaption = start(EditNameActivity::class.java)
        assertEquals(View.GONE, noCaption.findViewById<View>(R.id.view_edit_caption).visibility)
    }

    @Test
    fun pickersSaveTheChoiceInTheKitAndReturn() {
        val template = template("Signal")
        useKit(template)

        val fonts = start(EditFontActivity::class.java)
        // The stored font set is compared with index 1 of the "all" font sets, which matches the
        // second row clicked.
        fonts.clickRow(1)
        assertEquals(load(assetRepo.fontSets("all"))[1], kit().fontSet)
        assertTrue(fonts.isFinishing)

        val icons = start(LocalEditIconActivity::class.java)
        // The second tab changes the icon category; the longer settle of 1000 ms lets it load, and
        // the row picked is compared with index 1 of the "animals" icons.
        icons.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        AppHost.settle(1_000)
        icons.clickRow(1)
        assertEquals(load(assetRepo.icons("animals"))[1], kit().icon)
        assertTrue(icons.isFinishing)

        val layouts = start(EditLayoutActivity::class.java)
        // The layout list has its own RecyclerView id, so clickRow, which looks up
        // rv_edit_attribute, cannot be used here.
        layouts.findViewById<RecyclerView>(R.id.list_edit_layout).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        AppHost.settle()
        assertEquals(template.layouts[1], kit().layout)
        assertTrue(layouts.isFinishing)

        val frames = start(EditFrameActivity::class.java)
        frames.clickRow(1)
        assertEquals(template.frames[1], kit().frame)
        assertTrue(frames.isFinishing)
    }
}
