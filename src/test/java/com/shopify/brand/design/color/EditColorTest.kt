/*
 * Tests the colour editor. Its list of colour sets leads to a palette screen, where a
 * saturation/brightness box and a hue bar change the selected tile. setUp stores a kit from the
 * seed template "Signal" and keeps the first "all" colour set as picked, which openPalette chooses
 * at list row 1. Touches are sent as down, move and up events, and results are read back from the
 * kit and the recent colours in AppRepo.
 */
package com.shopify.brand.design.color

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import com.shopify.brand.core.firebase.AssetRepo
import com.shopify.brand.core.model.Color
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.User
import com.shopify.brand.core.model.asAndroidColor
import com.shopify.brand.core.model.asColor
import com.shopify.brand.core.repo.AppIntent
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.core.repo.logoTemplateReducer
import com.shopify.brand.design.R
import com.shopify.brand.design.color.palette.EditPaletteActivity
import com.shopify.brand.design.color.palette.colorselection.ColorSelectionTile
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.AppHost
import toothpick.Toothpick

@RunWith(RobolectricTestRunner::class)
class EditColorTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Getters that open the application's scope again on every read.
     */
    private val appRepo get() = Toothpick.openScope(app).getInstance(AppRepo::class.java)
    private val assetRepo get() = Toothpick.openScope(app).getInstance(AssetRepo::class.java)
    private lateinit var kit: Kit
    /** The first colour set of the seed's "all" category, the second row of the list (the first is the kit's own). */
    private lateinit var picked: List<Color>

    @Before
    fun setUp() {
        AppHost.prepare()
        val template = load(assetRepo.logoTemplates("all")).first { it.name == "Signal" }
        kit = logoTemplateReducer(template)(Kit(header = "Acme"))
        appRepo.consume(AppIntent.EditUser(User(kit = kit, industry = "food")))
        picked = load(assetRepo.colorSets("all"))[0].colors
    }

    private fun <T> load(single: Single<T>): T {
        var value: T? = null
        single.subscribe { v -> value = v }
        AppHost.settle()
        return value!!
    }

    /** Picks the seed colour set in the colour list and lands on the palette. */
    private fun openPalette(): Activity {
        val list = AppHost.start(Intent(app, EditColorActivity::class.java))
        list.findViewById<RecyclerView>(R.id.list_edit_color).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        return AppHost.follow(list).also { assertTrue(it is EditPaletteActivity) }
    }

    private fun View.touch(x: Float, y: Float) {
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            // Each event is taken from the pool and recycled after it is dispatched; all three use
            // one point, so the move covers no distance.
            val event = MotionEvent.obtain(0, 0, action, x, y, 0)
            dispatchTouchEvent(event)
            event.recycle()
        }
        AppHost.settle()
    }

    /** Touches the saturation/brightness box where it shows saturation 0.5 and brightness 0.75. */
    private fun Activity.touchBox() {
        val box = findViewById<View>(R.id.sbBox)
        // The point goes to touchDetector but is worked out from the box's left and top: half its
        // width across and a quarter of its height down.
        findViewById<View>(R.id.touchDetector).touch(box.left + box.width * 0.5f, box.top + box.height * 0.25f)
    }

    private fun Activity.tiles() = listOf(R.id.tile1, R.id.tile2, R.id.tile3, R.id.tile4).map { findViewById<ColorSelectionTile>(it) }

    @Test
    fun pickedSetIsEditedWithBoxAndHueBarAndSaved() {
        // Twenty-five recent colours, "000001" to "000019" in hex, are stored first; after the
        // save the list holds 20, with the edited colour at index 0.
        appRepo.consume(AppIntent.EditRecentColors((1..25).map { Color(String.format("0000%02X", it)) }))
        val palette = openPalette()
        val tiles = palette.tiles()
        assertEquals(picked.map { it.asAndroidColor() }, tiles.take(3).map { it.color })
        // The tiles must match picked in their first three, so this set has three colours and the
        // fourth tile is hidden.
        assertEquals(View.GONE, tiles[3].visibility)

        palette.touchBox()
        val hueBar = palette.findViewById<View>(R.id.hueBar)
        hueBar.touch(hueBar.width * 0.5f, hueBar.height * 0.5f)
        // A touch at the middle of the hue bar is expected to give hue 180; with saturation 0.5
        // and brightness 0.75 from the box, that makes the colour the first tile must show.
        val edited = android.graphics.Color.HSVToColor(floatArrayOf(180f, 0.5f, 0.75f))
        assertEquals(edited, tiles[0].color)

        palette.findViewById<View>(R.id.action_save).performClick()
        AppHost.settle()
        // Only the first colour, the tile that was edited, changes; the rest of the picked set is
        // saved as it was.
        assertEquals(listOf(edited.asColor()) + picked.drop(1), load(appRepo.singleKit()).colorSet.colors)
        val recent = load(appRepo.singleRecentColors())
        assertEquals(20, recent.size)
        assertEquals(edited.asColor(), recent[0])
        assertTrue(palette.isFinishing)
    }

    @Test
    fun closeKeepsTheKitsColours() {
        val palette = openPalette()
        palette.touchBox()
        assertNotEquals(picked[0].asAndroidColor(), palette.tiles()[0].color)

        val toolbar = palette.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton }.performClick()
        AppHost.settle()
        // Nothing was saved, so the kit still holds the colour set it had from setUp, not the
        // picked one.
        assertEquals(kit.colorSet, load(appRepo.singleKit()).colorSet)
        assertTrue(palette.isFinishing)
    }

    @Test
    fun aThreeDigitColourIsItsSixDigitFormWithEachDigitDoubled() {
        // "#abc" with each digit doubled is "aabbcc", so a leading # and lower case must give the
        // same colour as "AABBCC".
        assertEquals(Color("AABBCC").asAndroidColor(), Color("#abc").asAndroidColor())
    }

    @Test
    fun failedLoadShowsRetryWhichLoadsTheKitAndTheSets() {
        // Reads of "colorSetsV2" fail until resetToSeed, so the first load ends in the error
        // snackbar; the retry then has to load the kit and the sets again.
        FirebaseDatabase.failReadsAt("colorSetsV2")
        val list = AppHost.start(Intent(app, EditColorActivity::class.java))
        val decor = list.window.decorView
        assertEquals(app.getString(R.string.edit_color_error_message), decor.findViewById<TextView>(R.id.snackbar_text).text.toString())

        FirebaseDatabase.resetToSeed()
        decor.findViewById<View>(R.id.snackbar_action).performClick()
        AppHost.settle()
        // The kit's own colours first, then the three seed sets of "all".
        assertEquals(4, list.findViewById<RecyclerView>(R.id.list_edit_color).adapter!!.itemCount)
    }
}
