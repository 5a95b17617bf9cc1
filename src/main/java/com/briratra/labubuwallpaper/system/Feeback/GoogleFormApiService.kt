/*
 * Declares a GET call that sends a request text and an email as form entry query parameters to a
 * caller-supplied URL; Call<Void> means no response body is read.
 */
package com.briratra.labubuwallpaper.system.Feeback

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface GoogleFormApiService {
    @GET
    fun submitForm(
        @Url url: String, // This will be the full URL
        @Query("entry.1429246650") request: String,
        @Query("entry.55871537") email: String,
        @Query("usp") usp: String = "pp_url"
    ): Call<Void>

}
