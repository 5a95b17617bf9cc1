/*
 * Provides one shared Retrofit-backed GoogleFormApiService rooted at the Google Forms host, with
 * Gson for conversion.
 */
package com.briratra.labubuwallpaper.system.Feeback

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object FeedbackServiceClient {
    private const val BASE_URL = "https://docs.google.com/forms/"

    /**
     * Built on first access and then reused; a Kotlin lazy is synchronized by default.
     */
    val api: GoogleFormApiService by lazy {
        Retrofit.Builder()

            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(GoogleFormApiService::class.java)
    }
}
