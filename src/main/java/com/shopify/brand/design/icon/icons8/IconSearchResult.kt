/*
 * Pairs a stream of paged icon lists with a stream of data source states from the same query.
 */
package com.shopify.brand.design.icon.icons8

import androidx.paging.PagedList

import com.shopify.brand.design.icon.icons8.data.IconDataSourceState
import com.shopify.brand.design.icon.icons8.data.Icons8Icon

import io.reactivex.Observable

data class IconSearchResult(
    val pagedList: Observable<PagedList<Icons8Icon>>,
    val dataSourceState: Observable<IconDataSourceState>
)
