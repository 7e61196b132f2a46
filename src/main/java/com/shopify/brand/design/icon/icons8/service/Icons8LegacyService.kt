/*
 * Declares a Retrofit client for an XML suggestion endpoint. create builds it on the caller's
 * OkHttpClient, takes the base URL from a system property with a constant fallback, parses bodies
 * with Simple XML, and returns each call as an RxJava Single.
 */
package com.shopify.brand.design.icon.icons8.service

import com.shopify.brand.design.icon.icons8.data.SearchSuggestionsResponse
import io.reactivex.Single
import okhttp3.OkHttpClient
import org.simpleframework.xml.convert.AnnotationStrategy
import org.simpleframework.xml.core.Persister
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface Icons8LegacyService {

    /**
     * [searchTerm] - Search string (e.g. cat)
     * [amount] - Amount of search results
     * @return terms from the search input
     */
    @GET("suggest")
    fun suggestions(@Query(value = "term") searchTerm: String, @Query(value = "amount") amount: Int = DEFAULT_AMOUNT): Single<SearchSuggestionsResponse>

    companion object {
        // createNonStrict lets parsing skip XML elements and attributes that
        // SearchSuggestionsResponse does not map, and AnnotationStrategy lets the data classes
        // carry converter annotations.
        fun create(okHttpClient: OkHttpClient): Icons8LegacyService = Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(System.getProperty("brand.icons8V3BaseUrl", ICONS8_V3_BASE_URL))
            .addConverterFactory(SimpleXmlConverterFactory.createNonStrict(Persister(AnnotationStrategy())))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(Icons8LegacyService::class.java)
    }
}

/**
 * Number of suggestions requested when the caller omits amount.
 */
const val DEFAULT_AMOUNT = 10
/**
 * Used only when the brand.icons8V3BaseUrl property is unset; Retrofit rejects a base URL without
 * the trailing slash.
 */
const val ICONS8_V3_BASE_URL = "https://api.icons8.com/api/iconsets/"
