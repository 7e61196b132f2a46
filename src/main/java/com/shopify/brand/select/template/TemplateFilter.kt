/*
 * Splits logo templates into premium or free by keyword and passes the result to the adapter.
 * Android's Filter runs performFiltering off the UI thread, then publishResults on it.
 */
package com.shopify.brand.select.template

import android.widget.Filter
import com.shopify.brand.core.model.LogoTemplate

class TemplateFilter(
    val originalList: List<LogoTemplate>,
    val adapter: TemplateAdapter
) : Filter() {

    private var filteredList: List<LogoTemplate>? = null

    override fun performFiltering(q: CharSequence?): FilterResults {
        val results = FilterResults()

        // Matching ignores case and must be exact. A null query becomes "null" and, like any other
        // text, keeps the full list.
        val filtered = when (q.toString().lowercase()) {
            "premium" -> originalList.filter { it.premium }
            "free" -> originalList.filter { !it.premium }
            else -> originalList
        }

        filteredList = filtered
        results.values = filtered
        results.count = filtered.size

        return results
    }

    @Suppress("UNCHECKED_CAST")
    override fun publishResults(q: CharSequence?, results: FilterResults?) {
        (results?.values as? List<LogoTemplate>)?.let { filtered -> adapter.filtered = filtered }
    }
}
