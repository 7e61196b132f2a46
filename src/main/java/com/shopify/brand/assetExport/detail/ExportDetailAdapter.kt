/*
 * Builds a RecyclerView list for one ExportSet: a header at position 0, a titled divider at
 * position 1, then one row per template layout. The asset rows are computed once in init as
 * name/spec pairs. getItemViewType maps each position to a view type, onCreateViewHolder picks the
 * holder for that type, and onBindViewHolder subtracts 2 from the position to index rowDetails.
 */
package com.shopify.brand.assetExport.detail

import android.content.res.Resources
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.shopify.brand.assetExport.R
import com.shopify.brand.core.model.ExportSet
import com.shopify.brand.core.model.ExportSetIcon
import com.shopify.brand.core.model.ExportSetTitle
import com.shopify.brand.core.model.ExportTemplateDescription
import com.shopify.brand.core.util.bindView

class ExportDetailAdapter(
        val exportSet: ExportSet,
        res: Resources) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Capacity is the total layout count over all templates; for example, templates with 2 and 3
     * layouts give 5.
     */
    private val rowDetails = ArrayList<Pair<String, String>>(
            exportSet.templates.fold(0, { acc, t -> acc + t.layouts.size }))

    init {
        exportSet.templates.forEach { template ->
            repeat(template.layouts.size, { i ->
                val templateDescription = ExportTemplateDescription.find(template.type) ?: ExportTemplateDescription.LOGO

                // Quantity 1 selects the singular form of the plural resource.
                val templateType = res.getQuantityString(templateDescription.displayResId, 1).capitalize()
                // Numbers are added only when a template has several layouts: two layouts give
                // "<type> 1" and "<type> 2", while one layout gives just "<type>".
                val assetName = templateType + ((if (template.layouts.size > 1) " ${i + 1}" else ""))

                val spec = res.getString(R.string.export_detail_asset_description,
                        template.width,
                        template.height,
                        template.fileTypes.map { ".${it.toUpperCase()}" }.joinToString(", "))

                rowDetails += assetName to spec
            })
        }
    }

    /**
     * The two fixed rows, header and divider, come before the asset rows.
     */
    override fun getItemCount(): Int = 2 + rowDetails.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> Header.build(parent)
            1 -> Divider.build(parent)
            else -> AssetDescription.build(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Divider needs no binding because its text is set in its init.
        when (holder) {
            is Header -> holder.bind(exportSet.type)
            is AssetDescription -> holder.bind(rowDetails[position - 2].first, rowDetails[position - 2].second)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Positions 0 and 1 keep their own types, and all later positions are type 2; for example,
        // position 5 gives type 2 and is bound to rowDetails[3].
        return if (position >= 2) 2 else position
    }

    private class Header private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            fun build(parent: ViewGroup): Header {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.row_export_detail_header, parent, false)
                return Header(view)
            }
        }

        val iconView: CardView by bindView(R.id.cv_header_icon)
        val titleView: TextView by bindView(R.id.tv_export_detail_title)

        fun bind(type: String) {
            // Unmatched types fall back to the MY_LOGO icon and the LOGO title.
            val icon = ExportSetIcon.find(type) ?: ExportSetIcon.MY_LOGO
            val title = ExportSetTitle.find(type) ?: ExportSetTitle.LOGO

            iconView.foreground = VectorDrawableCompat.create(itemView.resources, icon.drawableId, null)
            titleView.text = itemView.resources.getString(title.displayResId)
        }
    }

    private class Divider private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            fun build(parent: ViewGroup): Divider {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.row_titled_divider, parent, false)
                return Divider(view)
            }
        }

        val titleView: TextView by bindView(R.id.tv_divider_title)

        init {
            // The text is set once at construction because it does not depend on the position.
            titleView.text = itemView.context.getString(R.string.header_what_youll_get)
        }
    }

    private class AssetDescription private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            fun build(parent: ViewGroup): AssetDescription {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.row_export_detail, parent, false)
                return AssetDescription(view)
            }
        }

        val titleView: TextView by bindView(R.id.tv_export_detail_title)
        val descriptionView: TextView by bindView(R.id.tv_export_detail_description)

        fun bind(title: String, description: String) {
            titleView.text = title
            descriptionView.text = description
        }
    }
}
