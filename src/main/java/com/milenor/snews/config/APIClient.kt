/*
 * Builds the Retrofit setup for the app's HTTP calls. Response bodies go through a lenient Gson,
 * and interface methods may return RxJava 2 types such as Single.
 */
package com.milenor.snews.config

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class APIClient {
    companion object {

        private val retrofit: Retrofit? = null

        /**
         * The system property snews.api points the app at another server, such as the one in stubs/.
         */
        val url: String
            get() = System.getProperty("snews.api", "https://api.example")

        /**
         * Creates a fresh Retrofit on each call and reads url from the system property at that
         * moment, so a property set later affects only clients built later.
         */
        fun getClient(): Retrofit {

            val interceptor = HttpLoggingInterceptor()
            val client = OkHttpClient.Builder().build()
            val gson = GsonBuilder()
                .setLenient()
                .create()
            interceptor.level = HttpLoggingInterceptor.Level.BODY

            return Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(url)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
        }
    }
}
