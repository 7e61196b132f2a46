/*
 * Declares asynchronous lookups of design assets, each returning an RxJava Single that emits one
 * result or an error. The category methods supply names that callers pass to the matching list
 * methods.
 */
package com.shopify.brand.core.model.firebase

import com.shopify.brand.core.model.ColorSet
import com.shopify.brand.core.model.ExportSet
import com.shopify.brand.core.model.FontSet
import com.shopify.brand.core.model.Icon
import com.shopify.brand.core.model.LogoTemplate

import io.reactivex.Single

interface AssetRepo {
    fun colorSetCategories(): Single<List<String>>
    fun colorSets(category : String): Single<List<ColorSet>>
    fun fontSetCategories(): Single<List<String>>
    fun fontSets(category : String): Single<List<FontSet>>
    fun iconCategories(): Single<List<String>>
    fun icons(category : String): Single<List<Icon>>
    fun logoTemplates(category : String): Single<List<LogoTemplate>>

    fun exportSets(): Single<List<ExportSet>>
    /**
     * Looks up one ExportSet by its type string instead of returning a list.
     */
    fun exportSet(type : String): Single<ExportSet>
}
