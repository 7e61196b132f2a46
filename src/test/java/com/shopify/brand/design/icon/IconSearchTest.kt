/*
 * Tests the icon search screen against the requests LocalServer records. startEditIcon stores a
 * kit from the first "pets" template with the given industry, starts EditIconActivity and waits
 * for its first Icons8 list call. The industry decides whether the screen lists the latest icons
 * or searches a term. Other tests cover paging on scroll, the suggestions screen and its result,
 * saving a downloaded SVG as the kit icon, and the error snackbar with its retry.
 */
package com.shopify.brand.design.icon

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Looper
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.shopify.brand.core.firebase.AssetRepo
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.LogoTemplate
import com.shopify.brand.core.model.User
import com.shopify.brand.core.repo.AppIntent
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.core.repo.logoTemplateReducer
import com.shopify.brand.design.R
import com.shopify.brand.design.icon.edit.EditIconActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class IconSearchTest {
    private val app = RuntimeEnvironment.getApplication()
    private val appRepo get() = Toothpick.openScope(app).getInstance(AppRepo::class.java)

    @Before
    fun setUp() = AppHost.prepare()

    /** Sets up a kit from a seed template and the user's industry, then starts the icon search screen. */
    private fun startEditIcon(industry: String): EditIconActivity {
        var templates = emptyList<LogoTemplate>()
        // The templates arrive in the callback, so the list stays empty until the settle; first()
        // throws if "pets" gave no template.
        Toothpick.openScope(app).getInstance(AssetRepo::class.java).logoTemplates("pets").subscribe { t -> templates = t }
        AppHost.settle()
        appRepo.consume(AppIntent.EditUser(User(kit = logoTemplateReducer(templates.first())(Kit(header = "Paws")), industry = industry)))
        val edit = AppHost.start(Intent(app, EditIconActivity::class.java)) as EditIconActivity
        // The first list call of a run may take longer than one settle.
        val deadline = System.currentTimeMillis() + 10_000
        // Settles in 100 ms steps for up to 10 seconds until a list call is recorded; if none
        // comes, the loop just ends and the test's own assertions fail.
        while (listCalls().isEmpty() && System.currentTimeMillis() < deadline) AppHost.settle(100)
        AppHost.settle()
        return edit
    }

    private fun iconList(activity: Activity) = activity.findViewById<RecyclerView>(R.id.rv_icon_results)

    /** The Icons8 list calls made so far (latest and search), as "GET <path>?<query>". */
    private fun listCalls() = LocalServer.requestPaths.filter { it.startsWith("GET /api/iconsets/v4/") }

    @Test
    fun listsLatestIconsAndLoadsNextPageOnScroll() {
        // The industry "all" has no search term, so the screen lists the latest icons.
        val list = iconList(startEditIcon("all"))
        // The first page asks for 30 icons from offset 0.
        assertEquals("GET /api/iconsets/v4/latest?offset=0&amount=30&platform=androidL", listCalls().first())
        assertEquals(30, list.adapter!!.itemCount)

        list.scrollToPosition(29)
        AppHost.settle()
        // Scrolling to the last of the 30 rows must request the next page from offset 30 with
        // amount 15; the list of calls is the failure message, so a miss shows what was requested.
        assertTrue(listCalls().toString(), "GET /api/iconsets/v4/latest?offset=30&amount=15&platform=androidL" in listCalls())
        // The stand-in has 36 latest icons on that platform.
        assertEquals(36, list.adapter!!.itemCount)
    }

    @Test
    fun searchesTheIndustryTermAndAnUnknownTermListsNone() {
        val edit = startEditIcon("pets")
        val list = iconList(edit)
        val search = edit.findViewById<Button>(R.id.btn_search)
        // The button shows the industry term "pets", and the first call searches for it; 8 icons
        // come back.
        assertEquals("pets", search.text.toString())
        assertTrue(listCalls().toString(), listCalls().first().startsWith("GET /api/iconsets/v4/search?term=pets&"))
        assertEquals(8, list.adapter!!.itemCount)

        // Changing the button text is expected to run a new search on its own; "xyz" matches
        // nothing, so the list empties.
        search.text = "xyz"
        AppHost.settle()
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun suggestionsShowTypedPrefixBoldAndTheChosenTermIsSearchedAndStored() {
        val edit = startEditIcon("pets")
        edit.findViewById<Button>(R.id.btn_search).performClick()
        AppHost.settle()
        val started = shadowOf(edit).nextStartedActivityForResult
        assertEquals("pets", started.intent.getStringExtra("initial_search_term"))
        val suggest = AppHost.start(started.intent)

        suggest.findViewById<EditText>(R.id.et_search).setText("ca")
        // The main looper is moved on 300 ms before the settle, so delayed work started by the
        // typed text can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        AppHost.settle()
        val rows = suggest.findViewById<RecyclerView>(R.id.rv_suggestions)
        val texts = (0 until rows.adapter!!.itemCount).map { rows.findViewHolderForAdapterPosition(it)!!.itemView as TextView }
        assertEquals(listOf("cake", "camera", "carrot", "cat", "cupcake"), texts.map { it.text.toString() })
        // The bold part is what the suggestion shares with the typed text: "ca" of "cake", "c" of "cupcake".
        fun bold(view: TextView) = (view.text as Spanned).let { text ->
            text.getSpans(0, text.length, StyleSpan::class.java).filter { it.style == Typeface.BOLD }
                .map { text.getSpanStart(it) to text.getSpanEnd(it) }
        }
        assertEquals(listOf(0 to 2), bold(texts[0]))
        assertEquals(listOf(0 to 1), bold(texts[4]))

        // Picking a row must finish the suggestions screen with RESULT_OK and the term in the
        // "search_result" extra.
        texts[0].performClick()
        AppHost.settle()
        assertTrue(suggest.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(suggest).resultCode)
        assertEquals("cake", shadowOf(suggest).resultIntent.getStringExtra("search_result"))

        // The chosen term is searched on the icon screen and, being stored, is the term the screen starts from next time.
        shadowOf(edit).receiveResult(started.intent, shadowOf(suggest).resultCode, shadowOf(suggest).resultIntent)
        AppHost.settle()
        assertEquals(1, iconList(edit).adapter!!.itemCount)
        val next = AppHost.start(Intent(app, EditIconActivity::class.java))
        assertEquals("cake", next.findViewById<Button>(R.id.btn_search).text.toString())
    }

    @Test
    fun theSearchBarOpensTheSuggestionsAgainAfterTheUserBacksOut() {
        val edit = startEditIcon("pets")
        val search = edit.findViewById<Button>(R.id.btn_search)
        search.performClick()
        AppHost.settle()
        val started = shadowOf(edit).nextStartedActivityForResult
        // A cancelled result with no data must leave the button working, so a second click starts
        // the suggestions again.
        shadowOf(edit).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        search.performClick()
        AppHost.settle()
        assertNotNull(shadowOf(edit).nextStartedActivityForResult)
    }

    @Test
    fun tappingAnIconSavesItsDownloadedSvgAsTheKitIcon() {
        val edit = startEditIcon("pets")
        val first = iconList(edit).findViewHolderForAdapterPosition(0)!!.itemView
        first.findViewById<View>(R.id.iv_icon_preview).performClick()
        AppHost.settle()
        // Tapping the preview fetches icon 4000 as SVG from the server; the save button then
        // stores it.
        assertTrue(LocalServer.requestPaths.toString(), "GET /?id=4000&format=svg&token=" in LocalServer.requestPaths)

        edit.findViewById<View>(R.id.fab_edit_icon).performClick()
        AppHost.settle()
        // The saved icon's SVG must be the downloaded document, whose title is "cat".
        val svg = appRepo.singleKit().blockingGet().icon!!.svg
        assertTrue(svg, svg.startsWith("<svg") && "<title>cat</title>" in svg)
        assertTrue(edit.isFinishing)
    }

    @Test
    fun aServerErrorShowsTheErrorStateAndRetryReloads() {
        // Only the next request to the latest path fails with 500, so the first load shows the
        // error and the retry gets 30 icons.
        LocalServer.failNext("/api/iconsets/v4/latest", 500)
        val edit = startEditIcon("all")
        assertEquals(0, iconList(edit).adapter!!.itemCount)
        val message = edit.window.decorView.findViewById<TextView>(R.id.snackbar_text)
        assertEquals(edit.getString(R.string.edit_icon_list_load_error_message), message.text.toString())
        // Opening the suggestions keeps the error in the state; it is not shown a second time.
        edit.findViewById<Button>(R.id.btn_search).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        AppHost.settle()
        // The same TextView instance shows that no new snackbar was made while the suggestions
        // opened and the looper ran for 2 seconds.
        assertTrue(message === edit.window.decorView.findViewById<TextView>(R.id.snackbar_text))

        edit.window.decorView.findViewById<Button>(R.id.snackbar_action).performClick()
        AppHost.settle()
        assertEquals(30, iconList(edit).adapter!!.itemCount)
    }
}
