/*
 * Declares a Retrofit client for JSON icon listings. latest pages recent icons by offset and
 * amount, while search sends term, language, paging and platforms to an absolute URL. create
 * registers IconPlatformsConverterFactory before Moshi, so Retrofit asks it first for each
 * conversion, and Moshi handles the rest, including response bodies.
 */
package com.shopify.brand.design.icon.icons8.service

import com.shopify.brand.design.icon.icons8.data.IconPlatform
import com.shopify.brand.design.icon.icons8.data.IconPlatforms
import com.shopify.brand.design.icon.icons8.data.IconSearchResponse
import com.shopify.brand.design.icon.icons8.data.LatestSearchResponse
import com.squareup.moshi.Moshi
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface Icons8V4Service {

    /**
     * Relative path resolved against the base URL; platform defaults to the material platform's
     * code.
     */
    @GET("v4/latest")
    fun latest(
        @Query(value = "offset") startIndex: Int,
        @Query(value = "amount") limit: Int,
        @Query(value = "platform") platform: String = IconPlatform.MATERIAL.apiCode
    ): Single<LatestSearchResponse>

    /**
     * The full URL in url overrides the base URL, so search goes to a different host than latest.
     */
    @GET
    fun search(
        @Url url: String = System.getProperty("brand.icons8V4SearchUrl", ICONS8_V4_SEARCH_URL),
        @Query(value = "term") term: String,
        @Query(value = "language") language: String,
        @Query(value = "offset") offset: Int,
        @Query(value = "amount") limit: Int,
        @Query(value = "platforms") platforms: IconPlatforms
    ): Single<IconSearchResponse>

    companion object {
        fun create(okHttpClient: OkHttpClient, moshi: Moshi): Icons8V4Service = Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(System.getProperty("brand.icons8V4BaseUrl", ICONS8_V4_BASE_URL))
            .addConverterFactory(IconPlatformsConverterFactory())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(Icons8V4Service::class.java)
    }
}

/**
 * Same default as the legacy constant, overridden by brand.icons8V4BaseUrl; the trailing slash
 * keeps v4/latest appended to the path.
 */
const val ICONS8_V4_BASE_URL = "https://api.icons8.com/api/iconsets/"
/**
 * Default for search's url argument; the property is read again on each call that omits url.
 */
const val ICONS8_V4_SEARCH_URL = "https://search.icons8.com/api/iconsets/v4/search"
