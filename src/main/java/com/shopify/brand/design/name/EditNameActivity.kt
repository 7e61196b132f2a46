/*
 * Runs the screen for editing a name. onCreate inflates the layout and makes the toolbar the
 * action bar. Each onResume links the name view to the floating button and turns toolbar
 * navigation clicks into a close intent for navManager. onPause ends both links, so they are
 * active only while the screen is in the foreground. navManager must be injected before onResume,
 * because the method reference reads it there.
 */
package com.shopify.brand.design.name

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.jakewharton.rxbinding2.support.v7.widget.navigationClicks
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.design.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_edit_name.*

class EditNameActivity : AppCompatActivity() {

    @Inject lateinit var appRepo: AppRepo
    @Inject lateinit var navManager: NavManager

    // onPause calls clear, not dispose, so this container stays usable and each later onResume can
    // add fresh subscriptions to it.
    val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_name)
        setSupportActionBar(toolbar)
    }

    override fun onResume() {
        super.onResume()

        disposables += view_edit_name.bind(fab_edit_name)

        disposables += toolbar
            .navigationClicks()
            .map { NavIntent.NavClose }
            .subscribe(navManager::process)
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }
}
