/*
 * Follows a tap on the logo set from the asset list into the preview screen. It then checks the
 * pager, the rows of asset names and sizes, and the exported zip's file names and pixel sizes.
 * Last, it checks that a download event naming the logo set is recorded.
 */
package com.shopify.brand.assetExport

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.shopify.brand.assetExport.list.AssetListActivity
import com.shopify.brand.assetExport.preview.AssetPreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import standin.AppHost
import standin.LocalServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class AssetPreviewTest {
    @Before
    fun setUp() {
        setUpUser()
    }

    @Test
    fun tappedSetShowsItsTemplatesAndDownloadsTheZip() {
        val list = startScreen<AssetListActivity>()
        // Row 0 is the rating prompt, row 1 the logo set.
        list.findViewById<RecyclerView>(R.id.list_asset_list).row(1).itemView.performClick()
        // The result of AppHost.follow is cast to AssetPreviewActivity, so opening any other
        // screen fails here with ClassCastException.
        val preview = AppHost.follow(list) as AssetPreviewActivity

        assertEquals(2, preview.findViewById<ViewPager>(R.id.viewpager).adapter!!.count)
        val rows = preview.findViewById<RecyclerView>(R.id.list_asset_preview)
        // 6 rows: a set title at 0, the four asset rows read at 2 to 5, and row 1 between them,
        // which the test does not read.
        assertEquals(6, rows.adapter!!.itemCount)
        fun text(position: Int, id: Int) = rows.row(position).itemView.findViewById<TextView>(id).text.toString()
        assertEquals("Your logo", text(0, R.id.title))
        assertEquals(listOf("Logo 1" to "1200 × 900 px, .PNG", "Logo 2" to "1200 × 900 px, .PNG",
            "Transparent logo" to "1200 × 900 px, .PNG", "Favicon" to "64 × 64 px, .PNG"),
            (2..5).map { text(it, R.id.title) to text(it, R.id.description) })

        preview.findViewById<View>(R.id.button_download).performClick()
        AppHost.settle()
        waitFor("the email dialog") { preview.downloadDialog() != null }
        assertEquals(mapOf("logo.png" to (1200 to 900), "logo-framed.png" to (1200 to 900),
            "logo-transparent.png" to (1200 to 900), "favicon.png" to (64 to 64)),
            exportedZip("$ZIP_DOWNLOAD_FILE_PREFIX-logo.zip"))
        // any() rather than single(): other events may be recorded too, and only one naming the
        // logo set is required.
        waitFor("the asset-download event") { LocalServer.monorailEvents.any { it.payload.getString("asset_name") == "logo" } }
    }
}
