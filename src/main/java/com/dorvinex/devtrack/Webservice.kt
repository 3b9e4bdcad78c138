/*
 * Declares the app's REST endpoints as a Retrofit interface, where each method returns a Call that
 * the caller must execute or enqueue to send the request. The Factory builds the implementation
 * over an OkHttp client with 30 second timeouts and parses bodies with the supplied Gson. The base
 * URL comes from a system property when set, otherwise from the built-in default.
 */
package com.dorvinex.devtrack

import com.google.gson.Gson
import com.dorvinex.devtrack.billing.Purchase
import com.dorvinex.devtrack.models.Asset
import com.dorvinex.devtrack.models.ChartEntry
import com.dorvinex.devtrack.models.Correlation
import com.dorvinex.devtrack.models.Group
import com.dorvinex.devtrack.models.Period
import com.dorvinex.devtrack.models.Timeframe
import com.dorvinex.devtrack.subscriptions.Subscription
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import java.util.concurrent.TimeUnit

interface Webservice {
    @GET("purchases")
    fun getPurchase(@QueryMap query: Map<String, String>): Call<Purchase>

    @POST("subscriptions")
    fun submitSubscription(@Body subscription: Subscription): Call<Subscription>

    @GET("assets")
    fun getAssets(): Call<List<Asset>>

    @GET("groups")
    fun getGroups(): Call<List<Group>>

    @GET("periods")
    fun getPeriods(): Call<List<Period>>

    @GET("timeframes")
    fun getTimeframes(): Call<List<Timeframe>>

    @GET("correlations")
    fun getCorrelations(): Call<List<Correlation>>

    /**
     * Same path as getCorrelations, but the query parameters make the server return chart points
     * instead of the list.
     */
    @GET("correlations")
    fun getCorrelation(@QueryMap query: Map<String, Int>): Call<List<ChartEntry>>

    @GET("divergence")
    fun getDivergence(@QueryMap query: Map<String, Int>): Call<List<ChartEntry>>

    companion object Factory {
        private const val BASE_URL = "https://203.0.113.10/devtrack/api/v1/"
        private const val API_BASE = "api/v1/"

        private val loggingInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
        }

        fun create(gson: Gson): Webservice {
            // Connect, read and write each time out after 30 seconds.
            val client = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()
            return Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(System.getProperty("devtrack.api.url", BASE_URL))
                .build()
                .create(Webservice::class.java)
        }
    }
}
