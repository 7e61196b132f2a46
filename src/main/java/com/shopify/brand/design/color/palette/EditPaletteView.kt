/*
 * Lets the user edit a kit's colour palette by wiring a tile selection group, a colour picker, a
 * strip of recent colours and a web logo preview together with RxJava streams. Choosing a tile
 * loads its colour into the picker. Picker changes recolour the selected tile at once and join the
 * recents later. Tile colour changes are sent on to the preview. showLoaded fills all of these
 * from a kit, and intents() merges the init, close and save events for the MVI layer.
 */
package com.shopify.brand.design.color.palette

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.jakewharton.rxbinding2.support.v7.widget.itemClicks
import com.jakewharton.rxbinding2.support.v7.widget.navigationClicks
import com.jakewharton.rxbinding2.view.layoutChanges
import com.shopify.brand.core.MviView
import com.shopify.brand.core.logo.editing.LogoEditingWebView
import com.shopify.brand.core.model.Color
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.asAndroidColor
import com.shopify.brand.core.model.asAndroidColors
import com.shopify.brand.core.model.asColor
import com.shopify.brand.core.util.bindView
import com.shopify.brand.design.R
import com.shopify.brand.design.color.palette.colorselection.ColorSelectionGroup
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import java.util.concurrent.TimeUnit

class EditPaletteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MviView<EditPaletteIntent, EditPaletteViewState> {
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val logoPreview: LogoEditingWebView by bindView(R.id.template_preview)
    private val colorSelectionGroup: ColorSelectionGroup by bindView(R.id.color_selection_group)
    private val colorPicker: ColorPicker by bindView(R.id.color_picker)
    private val recentColorPicker: RecentColorPicker by bindView(R.id.recent_color_picker)

    /**
     * Holds every subscription made in setUp; cleared in onDetachedFromWindow.
     */
    private val disposables = CompositeDisposable()

    init {
        inflate(context, R.layout.view_edit_palette, this)
        // Together with the next line, lets children draw outside this layout's padding and
        // bounds.
        clipToPadding = false
        clipChildren = false
        setUp()
    }

    override fun intents(): Observable<EditPaletteIntent> = Observable.merge(
        initIntent(),
        closeClickedIntent(),
        saveClickedIntent()
    )

    override fun render(viewState: EditPaletteViewState) {
        // Throws NotImplementedError whenever it is called.
        TODO("Testing out new pattern. Should not be called")
    }

    /**
     * recentColors must not be empty, because its first entry seeds the picker; an empty list
     * throws IndexOutOfBoundsException.
     */
    fun showLoaded(kit: Kit, recentColors: List<Color>) {
        logoPreview.enqueue(LogoEditingWebView.EditIntent.LoadKit(kit))
        setTileColors(kit.colorSet.colors)
        val recentAndroidColors = recentColors.asAndroidColors()
        recentColorPicker.colors = recentAndroidColors
        colorPicker.setColor(recentAndroidColors[0])
    }

    /**
     * Converts the strip's Android colour ints back to model colours; read at click time by the
     * close and save intents.
     */
    fun recentColors(): List<Color> {
        return recentColorPicker.colors.map { it.asColor() }
    }

    private fun setUp() {
        setUpToolbar()

        disposables += colorSelectionGroup
            .tileSelections()
            .subscribe {
                colorPicker.setColor(it.color)
            }

        // Each change recolours the selected tile immediately. switchMap drops a pending value
        // when a newer one arrives within 500 ms, so dragging through colours adds only a colour
        // held for 500 ms to recents. The delay runs off the main thread, so the result is moved
        // back to the main thread before the view is touched.
        disposables += colorPicker
            .colorChanges()
            .doOnNext {
                colorSelectionGroup.setSelectedTileColor(it)
            }
            // Do not add a color to recents until some time period has passed
            .switchMap { Observable.just(it).delay(500, TimeUnit.MILLISECONDS) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                recentColorPicker.addColor(it)
            }

        disposables += recentColorPicker
            .colorClicks()
            .subscribe {
                colorSelectionGroup.setSelectedTileColor(it)
                colorPicker.setColor(it)
            }

        // Sends each tile change to the preview with the tile's index and the colour converted to
        // the model type.
        disposables += colorSelectionGroup.tileColorChanges().subscribe { tileColorChange ->
            logoPreview.enqueue(
                LogoEditingWebView.EditIntent.UpdateColor(
                    tileColorChange.color.asColor(),
                    tileColorChange.index
                )
            )
        }
    }

    private fun setUpToolbar() {
        toolbar.title = resources.getString(R.string.edit_palette_title)
        // The cast throws ClassCastException unless the view's context is an AppCompatActivity.
        val activity = context as AppCompatActivity
        activity.setSupportActionBar(toolbar)
    }

    private fun closeClickedIntent(): Observable<EditPaletteIntent> {
        return toolbar
            .navigationClicks()
            .map { EditPaletteIntent.CloseClicked(recentColors()) }
    }

    /**
     * Only the save menu item counts; the intent carries the recents and the current tile colours.
     */
    private fun saveClickedIntent(): Observable<EditPaletteIntent.SaveClicked> {
        return toolbar
            .itemClicks()
            .filter { menuItem ->
                menuItem.itemId == R.id.action_save
            }
            .map { EditPaletteIntent.SaveClicked(recentColors(), colorSelectionGroup.currentColors()) }
    }

    /**
     * Emits InitIntent once, on the first layout change; firstOrError ignores any later changes.
     */
    private fun initIntent(): Observable<EditPaletteIntent.InitIntent> {
        return findViewById<EditPaletteView>(R.id.view_edit_palette)
            .layoutChanges()
            .firstOrError()
            .map { EditPaletteIntent.InitIntent }
            .toObservable()
    }

    /**
     * Only the first four colours are applied. A kit with six colours fills tiles 0 to 3, and one
     * with two leaves tiles 2 and 3 unchanged.
     */
    private fun setTileColors(colors: List<Color>) {
        colors.take(4).forEachIndexed { index, color ->
            colorSelectionGroup.setTileColor(index, color.asAndroidColor())
        }
    }

    override fun onDetachedFromWindow() {
        disposables.clear()
        super.onDetachedFromWindow()
    }
}
