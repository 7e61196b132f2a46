/*
 * Declares RxJava Single lookups of design assets, each emitting one value. Most take a category
 * string, and separate calls return the category names for colors, icons and fonts.
 */
package com.shopify.brand.core.firebase

import com.shopify.brand.core.model.ColorSet
import com.shopify.brand.core.model.ExportSet
import com.shopify.brand.core.model.FontSet
import com.shopify.brand.core.model.Icon
import com.shopify.brand.core.model.LogoTemplate
import io.reactivex.Single

interface AssetRepo {
    fun logoTemplates(category: String): Single<List<LogoTemplate>>

    fun icons(category: String): Single<List<Icon>>

    fun colorSetCategories(): Single<List<String>>

    fun colorSets(category: String): Single<List<ColorSet>>

    fun iconCategories(): Single<List<String>>

    fun fontSetCategories(): Single<List<String>>

    fun fontSets(category: String): Single<List<FontSet>>

    fun exportSets(): Single<List<ExportSet>>

    /**
     * Returns one export set picked by its type string rather than a list.
     */
    fun exportSet(type: String): Single<ExportSet>
}
