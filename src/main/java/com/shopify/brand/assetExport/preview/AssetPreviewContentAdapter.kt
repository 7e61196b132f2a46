/*
 * Feeds a RecyclerView that shows one export set: a header row at position 0, a titled divider at
 * 1, then one row for each template layout. consume stores the set, rebuilds the title and
 * description pairs through setUpView and refreshes the list, so rows for a new set appear only
 * after it runs. Item count, view types and binding all rely on the same offset of two leading
 * rows, and asset rows are read from rowDetails at position minus two.
 */
package com.shopify.brand.assetExport.preview

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.shopify.brand.assetExport.R
import com.shopify.brand.core.model.ExportSet
import com.shopify.brand.core.model.ExportSetIcon
import com.shopify.brand.core.model.ExportSetTitle
import com.shopify.brand.core.model.ExportTemplateDescription
import com.shopify.brand.core.util.bindView

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class AssetPreviewContentAdapter @Inject constructor(val res: Resources) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts as an empty ExportSet, so the header and divider can be shown before consume is first
     * called.
     */
    private var exportSet: ExportSet = ExportSet()
    /**
     * Holds one title and description pair per asset row, in template order and then layout order;
     * consume replaces it as a whole.
     */
    private var rowDetails = arrayListOf<Pair<String, String>>()

    /**
     * Appends one pair per layout of each template, so templates with 2 and 1 layouts give three
     * rows; an unknown template type falls back to the LOGO description.
     */
    private fun setUpView() {
        exportSet.templates.forEach { template ->
            (0 until template.layouts.size).forEach { index ->
                val templateDescription = ExportTemplateDescription.find(template.type)
                        ?: ExportTemplateDescription.LOGO

                // Numbers the title only when a template has several layouts: three layouts turn a
                // title T into "T 1", "T 2" and "T 3", while a single layout keeps the bare T.
                val title = res.getQuantityString(templateDescription.displayResId, 1).capitalize()
                        .let { if (template.layouts.size > 1) "$it ${index + 1}" else it }

                // File types become a dotted upper-case list, so png and svg give ".PNG, .SVG",
                // which is then formatted with the template's width and height.
                val description = template.fileTypes.map { ".${it.toUpperCase()}" }.joinToString(", ")
                        .let { res.getString(R.string.asset_preview_asset_description, template.width, template.height, it) }

                rowDetails.add(title to description)
            }
        }
    }

    fun consume(exportSet: ExportSet) {
        this.exportSet = exportSet
        // A fresh list, sized to the total layout count, so rows from an earlier set are not kept
        // when setUpView appends.
        rowDetails = ArrayList(exportSet.templates.sumBy { it.layouts.size })
        setUpView()

        notifyDataSetChanged()
    }

    /**
     * The two fixed rows are counted even when the set has no templates.
     */
    override fun getItemCount(): Int = 2 + rowDetails.size

    /**
     * Only header holders have disposables to clear; the other row types need nothing on recycle.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is Header -> holder.unbind()
        }
    }

    /**
     * View type 0 builds the header, 1 the divider and any other value an asset row, matching
     * getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        0 -> Header.build(parent)
        1 -> Divider.build(parent)
        else -> AssetDescription.build(parent)
    }

    /**
     * The divider needs no binding because its text is set when it is built; asset rows subtract
     * the two leading rows to index rowDetails.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = when (holder) {
        is Header -> holder.bind(exportSet.type)
        is AssetDescription -> holder.bind(rowDetails[position - 2].first, rowDetails[position - 2].second)
        else -> Unit
    }

    /**
     * Positions 0 and 1 use their own position as view type; every later position maps to type 2.
     */
    override fun getItemViewType(position: Int) = if (position >= 2) 2 else position

    private class Header private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val disposables: CompositeDisposable = CompositeDisposable()

        val icon: CardView by bindView(R.id.cv_header_icon)
        val title: TextView by bindView(R.id.title)

        companion object {
            fun build(parent: ViewGroup) = Header(
                    LayoutInflater.from(parent.context).inflate(R.layout.row_asset_preview_header, parent, false)
            )
        }

        /**
         * Unknown types fall back to the MY_LOGO icon and the LOGO title.
         */
        fun bind(type: String) {
            val assetIcon = ExportSetIcon.find(type) ?: ExportSetIcon.MY_LOGO
            val assetTitle = ExportSetTitle.find(type) ?: ExportSetTitle.LOGO

            icon.foreground = VectorDrawableCompat.create(itemView.resources, assetIcon.drawableId, null)
            title.text = itemView.resources.getString(assetTitle.displayResId)
        }

        fun unbind() {
            disposables.clear()
        }
    }

    private class Divider private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView by bindView(R.id.tv_divider_title)

        companion object {
            fun build(parent: ViewGroup) = Divider(
                    LayoutInflater.from(parent.context).inflate(R.layout.row_titled_divider, parent, false)
            )
        }

        /**
         * The divider's title never changes, so it is set once here instead of on each bind.
         */
        init {
            titleView.text = itemView.context.getString(R.string.header_what_youll_get)
        }
    }

    private class AssetDescription private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView by bindView(R.id.title)
        private val descriptionView: TextView by bindView(R.id.description)

        fun bind(title: String, description: String) {
            titleView.text = title
            descriptionView.text = description
        }

        companion object {
            fun build(parent: ViewGroup) = AssetDescription(
                    LayoutInflater.from(parent.context).inflate(R.layout.row_asset_preview, parent, false)
            )
        }
    }
}
