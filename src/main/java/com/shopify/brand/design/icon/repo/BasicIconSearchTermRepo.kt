package com.shopify.brand.design.icon.repo

import android.annotation.SuppressLint
import android.content.res.Resources
import com.shopify.brand.core.model.Industry
import com.shopify.brand.design.R
import javax.inject.Inject

class BasicIconSearchTermRepo @Inject constructor(private val res: Resources) : IconSearchTermRepo {

    /**
     * Fetches the search term for the given Industry identifier, falling back to the
     * identifier itself when no matching string resource exists.
     */
    @SuppressLint("DiscouragedApi")
    override fun industrySearchTerm(industryIdentifier: String): String {
        // NONE_OF_THE_ABOVE gives an empty term instead of a resource lookup.
        if (industryIdentifier == Industry.NONE_OF_THE_ABOVE.identifier) {
            return ""
        }
        // For example, identifier "retail" looks up string "search_industry_retail" in the package
        // that owns edit_icon_title.
        val id = res.getIdentifier(
            "search_industry_${industryIdentifier}",
            "string",
            res.getResourcePackageName(R.string.edit_icon_title)
        )
        // getIdentifier returns 0 when no resource matches.
        return if (id != 0) {
            res.getString(id)
        } else {
            industryIdentifier
        }
    }

}
