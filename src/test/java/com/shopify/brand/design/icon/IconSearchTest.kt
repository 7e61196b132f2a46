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

    /** Sets up a kit from the seed templates and the industry, then starts the icon search screen. */
    private fun startEditIcon(industry: String): EditIconActivity {
        var templates = emptyList<LogoTemplate>()
        Toothpick.openScope(app).getInstance(AssetRepo::class.java).logoTemplates("pets").subscribe { t -> templates = t }
        AppHost.settle()
        appRepo.consume(AppIntent.EditUser(User(kit = logoTemplateReducer(templates.first())(Kit(header = "Paws")), industry = industry)))
        return AppHost.start(Intent(app, EditIconActivity::class.java)) as EditIconActivity
    }

    private fun icons(activity: Activity) = activity.findViewById<RecyclerView>(R.id.rv_icon_results)

    private fun searches() = LocalServer.requestPaths.filter { it.startsWith("GET /api/iconsets/v4/") }

    @Test
    fun suggestionsShowTypedPrefixBoldAndReturnChosenTerm() {
        val edit = startEditIcon("pets")
        edit.findViewById<Button>(R.id.btn_search).performClick()
        AppHost.settle()
        val started = shadowOf(edit).nextStartedActivityForResult
        val search = AppHost.start(started.intent)
        println(AppHost.describe(search))
        search.findViewById<EditText>(R.id.et_search).setText("ca")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        AppHost.settle()
        println(AppHost.describe(search))
        val rows = search.findViewById<RecyclerView>(R.id.rv_suggestions)
        println(rows.adapter!!.itemCount)
        println(rows.childCount)
        val first = rows.findViewHolderForAdapterPosition(0)!!.itemView as TextView
        val text = first.text as Spanned
        println(text.getSpans(0, text.length, StyleSpan::class.java).map { "${it.style} ${text.getSpanStart(it)}-${text.getSpanEnd(it)}" })
        first.performClick()
        AppHost.settle()
        println("${shadowOf(search).resultCode} ${shadowOf(search).resultIntent?.getStringExtra("search_result")} ${search.isFinishing}")
    }

    @Test
    fun listsLatestIconsAndLoadsNextPageOnScroll() {
        val list = icons(startEditIcon("all"))
        println(searches())
        println(list.adapter!!.itemCount)
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        AppHost.settle()
        println(searches())
        println(list.adapter!!.itemCount)
    }
}
