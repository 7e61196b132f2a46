/*
 * Hosts a vertical column of four color tiles, keeps at most one selected and reports selections
 * and color edits as Rx streams. Construction inflates the layout, selects tile 0 and attaches
 * click listeners, so selection events start in the constructor. Callers push colors in with
 * setTileColor, which also shows the tile, or with setSelectedTileColor, which recolors the
 * selected tile and emits on the change stream. currentColors reads back the visible tiles only.
 */
package com.shopify.brand.design.color.palette.colorselection

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.ColorInt

import com.shopify.brand.core.model.Color
import com.shopify.brand.core.model.asColor
import com.shopify.brand.core.util.bindViews
import com.shopify.brand.design.R

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class ColorSelectionGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val TAG = ColorSelectionGroup::class.java.simpleName

    private val tiles: List<ColorSelectionTile> by bindViews(R.id.tile1, R.id.tile2, R.id.tile3, R.id.tile4)
    /**
     * A PublishSubject does not replay, so subscribers see only events emitted after they
     * subscribe.
     */
    private val tileSelectionSubject = PublishSubject.create<ColorSelection>()
    private val tileColorChangesSubject = PublishSubject.create<ColorSelection>()
    private val disposables = CompositeDisposable()

    init {
        inflate(context, R.layout.view_color_selection_group, this)

        orientation = VERTICAL

        setUp()
    }

    fun tileSelections(): Observable<ColorSelection> {
        // hide() exposes the subject only as an Observable, so callers cannot push events into it.
        return tileSelectionSubject.hide()
    }

    fun tileColorChanges(): Observable<ColorSelection> {
        return tileColorChangesSubject.hide()
    }

    fun setTileColor(index: Int, @ColorInt color: Int) {
        // index must be 0 to 3, or the list lookup throws.
        tiles[index].color = color
        setTileVisibility(index, View.VISIBLE)
    }

    fun setSelectedTileColor(@ColorInt color: Int) {
        // If no tile is selected, nothing changes and nothing is emitted.
        tiles.forEachIndexed { i, tile ->
            if (tile.isSelected) {
                tile.color = color
                tileColorChangesSubject.onNext(ColorSelection(i, tile.color))
            }
        }
    }

    private fun setUp() {
        setTileSelected(0)

        tiles.forEachIndexed { i, tile ->
            tile.setOnClickListener {
                setTileSelected(i)
            }
        }
    }

    internal fun setTileSelected(index: Int) {
        // Each tile is set selected or deselected, so an index outside 0 to 3 clears every tile
        // and emits nothing.
        tiles.forEachIndexed { i: Int, tile: ColorSelectionTile ->
            tile.isSelected = i == index

            if (tile.isSelected) {
                tileSelectionSubject.onNext(ColorSelection(i, tile.color))
            }
        }
    }

    private fun setTileVisibility(index: Int, visibility: Int) {
        tiles[index].visibility = visibility
    }

    /**
     * Results follow tile order; for example, if only tiles 0 and 2 are visible, this returns
     * their two colors.
     */
    fun currentColors(): List<Color> {
        return tiles
            .filter { it.visibility == View.VISIBLE }
            .map { it.color.asColor() }
    }

    override fun onDetachedFromWindow() {
        disposables.clear()
        super.onDetachedFromWindow()
    }
}
