/*
 * Holds one SharedPreferences instance for the app. initialize must run before preferences is
 * read; otherwise the lateinit access throws.
 */
package com.briratra.labubuwallpaper.system.setup

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's shared preferences, opened once from Application.onCreate.
 */
object SetupPreference {
    private const val PREFERENCE_NAME = "labubu_wallpaper_preferences"

    lateinit var preferences: SharedPreferences
        private set

    fun initialize(context: Context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
    }
}
