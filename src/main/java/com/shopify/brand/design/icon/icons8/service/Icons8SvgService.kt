/*
 * Declares a Retrofit client that fetches one icon image as raw text; the scalars converter
 * returns the body as a String in a Single.
 */
package com.shopify.brand.design.icon.icons8.service

import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface Icons8SvgService {

    /**
     * The leading slash resolves against the host root, so any path in the configured base URL is
     * dropped.
     */
    @GET("/")
    fun iconSvg(@Query("id") id: String, @Query("format") format: String = "svg", @Query("token") token: String = ""): Single<String>

    companion object {
        fun create(client: OkHttpClient): Icons8SvgService = Retrofit.Builder()
            .client(client)
            .baseUrl(System.getProperty("brand.icons8ImageUrl", IMG_HOST_BASE_URL))
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(Icons8SvgService::class.java)
    }
}

/**
 * Fallback host used when brand.icons8ImageUrl is unset.
 */
private const val IMG_HOST_BASE_URL = "https://png.icons8.com"
