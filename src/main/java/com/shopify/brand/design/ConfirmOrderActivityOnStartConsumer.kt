/*
 * Click consumer that, while the billing manager reports a connection, consumes all purchases and
 * counts the results equal to 0. It shows that count in a short toast on the main thread. The
 * subscription goes into the activity's shared disposables, so onStop clears it.
 */
package com.shopify.brand.design

import android.widget.Toast

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.plusAssign

internal class ConfirmOrderActivityOnStartConsumer(private val activity: ConfirmOrderActivity?) : Consumer<Unit> {
    override fun accept(unit: Unit) {
        // Throws NullPointerException if built with a null activity. When not connected, the click
        // does nothing.
        if (activity!!.billingManager.connected) {
            activity.disposables.plusAssign(activity.billingManager.consumeAllPurchases()
                    .filter { it == 0 }
                    .count()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Long> {
                        Toast.makeText(activity, "Consumed " + java.lang.Long.valueOf(it), Toast.LENGTH_SHORT).show()
                    }))
        }
    }
}
