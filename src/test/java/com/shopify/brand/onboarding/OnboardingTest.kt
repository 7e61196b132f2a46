/*
 * Walks a new user through onboarding's four pages: industry, brand values, name and logo usage.
 * Each page keeps Next disabled until its answer is valid, and Back returns to the last page with
 * the choice still made. After the last Next, the test reads the user from AppRepo and the node
 * stored in FirebaseDatabase under the user's id, then checks that the template picker was
 * started.
 */
package com.shopify.brand.onboarding

import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.select.template.pickTemplate.PickTemplateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.AppHost
import toothpick.Toothpick

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    @Before
    fun setUp() = AppHost.prepare()

    @Test
    fun newUserAnswersTheFourPagesAndGoesOnToPickATemplate() {
        // describe gives the failure message if the launched activity is not onboarding.
        val activity = AppHost.launch()
        assertTrue(AppHost.describe(activity), activity is OnboardingActivity)
        val next = activity.findViewById<View>(R.id.btn_next)
        val back = activity.findViewById<View>(R.id.btn_back)
        fun title() = activity.findViewById<Toolbar>(R.id.toolbar).title.toString()
        // Each click is followed by a settle, so the page and the Next button are updated before
        // the next assertion.
        fun click(view: View) { view.performClick(); AppHost.settle() }
        // A row of the page's list, scrolled into view and laid out as a user would see it.
        fun row(list: Int, position: Int): View {
            val recycler = activity.findViewById<RecyclerView>(list)
            recycler.scrollToPosition(position)
            AppHost.settle()
            return recycler.findViewHolderForAdapterPosition(position)!!.itemView
        }

        // Industry: single choice, in display order fashion, health, home, ...
        assertEquals(activity.getString(R.string.pick_industry_title), title())
        assertFalse("no industry", next.isEnabled)
        click(row(R.id.rv_pick_industry, 0))
        assertTrue(next.isEnabled)
        // Tapping the picked industry again clears it, so the page can be left with no industry.
        click(row(R.id.rv_pick_industry, 0))
        assertFalse("fashion tapped again: no industry", next.isEnabled)
        click(row(R.id.rv_pick_industry, 0))
        click(row(R.id.rv_pick_industry, 1))
        // Picking health after fashion deselects fashion, so at most one industry stays picked.
        assertFalse(row(R.id.rv_pick_industry, 0).isSelected)
        assertTrue(row(R.id.rv_pick_industry, 1).isSelected)
        assertTrue(next.isEnabled)
        click(next)

        // Brand values; Back returns to the industry page with health still picked.
        assertEquals(activity.getString(R.string.brand_values_title), title())
        assertFalse("no brand value", next.isEnabled)
        click(back)
        assertEquals(activity.getString(R.string.pick_industry_title), title())
        assertTrue(row(R.id.rv_pick_industry, 1).isSelected)
        assertTrue(next.isEnabled)
        click(next)
        assertEquals(activity.getString(R.string.brand_values_title), title())
        assertFalse(next.isEnabled)
        click(row(R.id.rv_brand_values, 0))
        click(row(R.id.rv_brand_values, 2))
        assertTrue(next.isEnabled)
        // Row 17 is "other": picking it clears every other value, and a second tap leaves nothing
        // picked.
        click(row(R.id.rv_brand_values, 17))
        assertTrue("other picked", row(R.id.rv_brand_values, 17).isSelected)
        assertFalse("other deselects vintage", row(R.id.rv_brand_values, 0).isSelected)
        assertFalse("other deselects modern", row(R.id.rv_brand_values, 2).isSelected)
        click(row(R.id.rv_brand_values, 17))
        assertFalse("other tapped again: no brand value", next.isEnabled)
        click(row(R.id.rv_brand_values, 17))
        click(row(R.id.rv_brand_values, 0))
        // Rows 0 and 1 become vintage and creative, the set checked at the end; picking one of
        // them drops "other".
        click(row(R.id.rv_brand_values, 1))
        assertFalse("vintage deselects other", row(R.id.rv_brand_values, 17).isSelected)
        assertTrue(next.isEnabled)
        click(next)

        // Name: Next needs a name that is not blank; the caption is optional.
        assertEquals(activity.getString(R.string.enter_name_title), title())
        assertFalse("blank name", next.isEnabled)
        val header = activity.findViewById<EditText>(R.id.et_header)
        val caption = activity.findViewById<EditText>(R.id.et_caption)
        // A header of only spaces keeps Next disabled even with a caption typed.
        header.setText("   ")
        caption.setText("Fresh daily")
        AppHost.settle()
        assertFalse("blank name", next.isEnabled)
        header.setText("Acme Bakery")
        AppHost.settle()
        assertTrue(next.isEnabled)
        click(next)

        // Logo usage, in display order online store, ads & social, print & swag, ..., other.
        assertEquals(activity.getString(R.string.pick_logo_usage_title), title())
        assertFalse("no usage", next.isEnabled)
        click(row(R.id.rv_pick_logo_usage, 0))
        assertTrue(next.isEnabled)
        // Row 6 is "other" for usages and acts as it does on the values page: it clears the rest,
        // and a second tap clears it too.
        click(row(R.id.rv_pick_logo_usage, 6))
        assertFalse("other deselects online store", row(R.id.rv_pick_logo_usage, 0).isSelected)
        click(row(R.id.rv_pick_logo_usage, 6))
        assertFalse("other tapped again: no usage", next.isEnabled)
        click(row(R.id.rv_pick_logo_usage, 0))
        // Rows 0 and 3 end up picked and are saved as onlineStore and businessCards.
        click(row(R.id.rv_pick_logo_usage, 3))
        assertTrue(next.isEnabled)
        click(next)

        val user = Toothpick.openScope(RuntimeEnvironment.getApplication())
                .getInstance(AppRepo::class.java).singleUser().blockingGet()
        assertEquals("health", user.industry)
        assertEquals(setOf("vintage", "creative"), user.brandValues)
        assertEquals("Acme Bakery" to "Fresh daily", user.kit.header to user.kit.caption)
        assertEquals(setOf("onlineStore", "businessCards"), user.logoUsages)

        // The answers are stored under users/<uid>/1-0, with each set stored as a map from key to
        // true.
        val node = FirebaseDatabase.valueAt("users/${FirebaseAuth.getInstance().currentUser!!.uid}/1-0") as Map<*, *>
        assertEquals(mapOf("health" to true), node["brandIndustries"])
        assertEquals(mapOf("vintage" to true, "creative" to true), node["brandValues"])
        assertEquals(mapOf("onlineStore" to true, "businessCards" to true), node["logoUsages"])
        val kit = node["kit"] as Map<*, *>
        assertEquals("Acme Bakery" to "Fresh daily", kit["header"] to kit["caption"])

        assertEquals(PickTemplateActivity::class.java.name,
                shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
