/*
 * Toothpick module for an activity scope that binds the navigation, app update and Play repo
 * interfaces to their basic implementations, so injection from that scope hands those
 * implementations out.
 */
package com.shopify.brand.core.di

import android.app.Activity
import com.shopify.brand.core.firebase.AppUpdateRepo
import com.shopify.brand.core.firebase.BasicAppUpdateRepo
import com.shopify.brand.core.logo.export.Exporter
import com.shopify.brand.core.nav.BasicNavManager
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.play.BasicGooglePlayRepo
import com.shopify.brand.core.play.GooglePlayRepo
import toothpick.config.Module

internal class ActivityModule(activity: Activity) : Module() {
    init {
        // Exporter is bound with no target, so Toothpick builds Exporter itself when it is
        // requested.
        bind(Exporter::class.java)
        bind(NavManager::class.java).to(BasicNavManager::class.java)
        bind(AppUpdateRepo::class.java).to(BasicAppUpdateRepo::class.java)
        bind(GooglePlayRepo::class.java).to(BasicGooglePlayRepo::class.java)
    }
}
