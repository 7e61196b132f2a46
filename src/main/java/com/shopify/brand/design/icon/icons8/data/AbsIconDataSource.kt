/*
 * Positional paging source of Icons8Icon items that also exposes an observable loading state.
 */
package com.shopify.brand.design.icon.icons8.data

import androidx.paging.PositionalDataSource
import io.reactivex.Observable

abstract class AbsIconDataSource: PositionalDataSource<Icons8Icon>() {

    abstract fun state(): Observable<IconDataSourceState>
}
