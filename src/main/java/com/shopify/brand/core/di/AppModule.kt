/*
 * Application-wide Toothpick module that binds repo interfaces to implementations and exposes
 * Firebase singletons, JSON, HTTP and image-loading objects for injection. All work runs in the
 * init block, so instances bound with toInstance are created when the module is constructed, not
 * on first request. One OkHttpClient is shared by Monorail, the Icons8 services and Picasso's
 * downloader. The Icons8 services are the exception to eager creation: their providers run on
 * first request.
 */
package com.shopify.brand.core.di

import android.app.Application
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.analytics.AnalyticsManager
import com.shopify.brand.core.analytics.Monorail
import com.shopify.brand.core.firebase.AssetRepo
import com.shopify.brand.core.firebase.BasicGenerateAssetsRepo
import com.shopify.brand.core.firebase.FirebaseAssetRepo
import com.shopify.brand.core.firebase.FirebaseUserDbRepo
import com.shopify.brand.core.firebase.GenerateAssetsRepo
import com.shopify.brand.core.firebase.UserDbRepo
import com.shopify.brand.core.migrator.BasicKitMigrationManager
import com.shopify.brand.core.migrator.BasicMigrationResourceProvider
import com.shopify.brand.core.migrator.BasicTemplateUpdateManager
import com.shopify.brand.core.migrator.KitMigrationManager
import com.shopify.brand.core.migrator.MigrationResourceProvider
import com.shopify.brand.core.migrator.TemplateUpdateManager
import com.shopify.brand.core.nav.ActivityStackManager
import com.shopify.brand.core.nav.progress.BasicAppProgressRepo
import com.shopify.brand.core.progress.AppProgressRepo
import com.shopify.brand.core.progress.StackManager
import com.shopify.brand.core.rasterizer.BasicRasterizerRepo
import com.shopify.brand.core.rasterizer.RasterizerRepo
import com.shopify.brand.core.repo.AppIntentConsumer
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.core.repo.BasicAppRepo
import com.shopify.brand.core.shopify.BasicShopifyContentServiceRepo
import com.shopify.brand.core.shopify.ShopifyContentServiceRepo
import com.shopify.brand.design.icon.icons8.Icons8Repo
import com.shopify.brand.design.icon.icons8.IconsRepo
import com.shopify.brand.design.icon.icons8.service.Icons8LegacyService
import com.shopify.brand.design.icon.icons8.service.Icons8SvgService
import com.shopify.brand.design.icon.icons8.service.Icons8V4Service
import com.shopify.brand.design.icon.repo.BasicIconSearchTermRepo
import com.shopify.brand.design.icon.repo.IconSearchTermRepo
import com.squareup.moshi.Moshi
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import toothpick.Toothpick
import toothpick.config.Module

internal class AppModule(appContext: Application) : Module() {
    init {
        // region -------- REPOS --------
        val appRepo = Toothpick.openScope(appContext).getInstance(BasicAppRepo::class.java)
        // appRepo is resolved from the application's scope before this module's bindings exist,
        // then bound under both interfaces, so AppRepo and AppIntentConsumer injections get the
        // same object.
        bind(AppRepo::class.java).toInstance(appRepo)
        bind(AppIntentConsumer::class.java).toInstance(appRepo)
        bind(AssetRepo::class.java).to(FirebaseAssetRepo::class.java)
        bind(StackManager::class.java).to(ActivityStackManager::class.java)
        bind(AppProgressRepo::class.java).to(BasicAppProgressRepo::class.java)
        // The getInstance() calls return the Firebase-managed default instances; binding them lets
        // classes receive them by injection rather than calling getInstance themselves.
        bind(FirebaseRemoteConfig::class.java).toInstance(FirebaseRemoteConfig.getInstance())
        bind(FirebaseInstanceId::class.java).toInstance(FirebaseInstanceId.getInstance())
        bind(FirebaseAuth::class.java).toInstance(FirebaseAuth.getInstance())
        bind(GenerateAssetsRepo::class.java).to(BasicGenerateAssetsRepo::class.java)
        bind(RasterizerRepo::class.java).to(BasicRasterizerRepo::class.java)
        bind(UserDbRepo::class.java).to(FirebaseUserDbRepo::class.java)

        // Client built with default settings; reusing this single instance lets all its users
        // share one connection pool and dispatcher.
        val okClient = OkHttpClient.Builder()
            .build()
        bind(OkHttpClient::class.java).toInstance(okClient)
        bind(Analytics::class.java).to(AnalyticsManager::class.java)
        // Monorail is created here with the shared client rather than built by Toothpick, so its
        // constructor needs no injection.
        bind(Monorail::class.java).toInstance(Monorail(okClient))

        bind(FirebasePerformance::class.java).toInstance(FirebasePerformance.getInstance())

        // Moshi with no custom adapters; the same instance is bound and also given to the Icons8
        // v4 service.
        val moshi = Moshi.Builder().build()
        bind(Moshi::class.java).toInstance(moshi)

        // The provider lambda runs only on the first request; providesSingletonInScope then keeps
        // that service for later injections in this scope. The lambda captures okClient and moshi
        // from above.
        bind(Icons8V4Service::class.java).toProviderInstance { Icons8V4Service.create(okClient, moshi) }.providesSingletonInScope()
        bind(Icons8LegacyService::class.java).toProviderInstance { Icons8LegacyService.create(okClient) }.providesSingletonInScope()
        // Toothpick constructs Icons8Repo, resolving its dependencies from the bindings in this
        // module.
        bind(IconsRepo::class.java).to(Icons8Repo::class.java)

        // Built the same lazy, singleton way as the other Icons8 services, on the shared client.
        bind(Icons8SvgService::class.java).toProviderInstance { Icons8SvgService.create(okClient) }.providesSingletonInScope()

        // Shopify Content Service
        bind(ShopifyContentServiceRepo::class.java).to(BasicShopifyContentServiceRepo::class.java)

        // Icon Search Term
        bind(IconSearchTermRepo::class.java).to(BasicIconSearchTermRepo::class.java)

        // region -------- PICASSO --------
        val picasso = Picasso
            .Builder(appContext)
            .downloader(OkHttp3Downloader(okClient))
            .build()
        // Picasso downloads through OkHttp3Downloader over the shared client, so image requests
        // use the same client settings as the other network calls.
        bind(Picasso::class.java).toInstance(picasso)
        // endregion


        bind(TemplateUpdateManager::class.java).to(BasicTemplateUpdateManager::class.java)

        // The resource provider is created eagerly with the application context, since it needs
        // that constructor argument.
        bind(MigrationResourceProvider::class.java).toInstance(BasicMigrationResourceProvider(appContext))
        bind(KitMigrationManager::class.java).to(BasicKitMigrationManager::class.java)

        // endregion
    }

    /**
     * Builds a logging interceptor at level NONE, which passes requests and responses through
     * without logging anything.
     */
    private fun interceptor() = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.NONE
    }

}
