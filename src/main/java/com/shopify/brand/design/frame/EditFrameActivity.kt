/*
 * Hosts the frame-editing screen. onCreate inflates the layout, makes the toolbar the action bar
 * and binds the injected FrameAdapter to the EditAttributeView. While the activity is resumed,
 * toolbar navigation clicks become NavClose intents for NavManager, and each kit that AppRepo
 * emits goes to the adapter.
 */
package com.shopify.brand.design.frame

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.jakewharton.rxbinding2.support.v7.widget.navigationClicks
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.core.util.bindView
import com.shopify.brand.design.EditAttributeView
import com.shopify.brand.design.R

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign

import javax.inject.Inject

class EditFrameActivity : AppCompatActivity() {
    /**
     * These fields are set by the member injector; reading one before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var appRepo: AppRepo
    @Inject lateinit var navManager: NavManager
    @Inject lateinit var adapter: FrameAdapter

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_edit_frame)

        toolbar.title = resources.getString(R.string.edit_frame_title)
        setSupportActionBar(toolbar)

        val view = findViewById<EditAttributeView>(R.id.view_edit_frame)
        view.bind(adapter)
    }

    override fun onResume() {
        super.onResume()

        disposables += toolbar.navigationClicks()
            .map { NavIntent.NavClose }
            .subscribe(navManager::process)
        disposables += appRepo.kit()
            .subscribe(adapter::consume)
    }

    override fun onPause() {
        super.onPause()
        // clear rather than dispose keeps the container usable, so the next onResume can add fresh
        // subscriptions.
        disposables.clear()
    }
}
