/*
 * Click action that opens the saved screen by starting its activity from the context given at
 * construction.
 */
package com.briratra.labubuwallpaper.main.activities.home

import android.content.Context

import com.briratra.labubuwallpaper.main.activities.saved.SavedActivity
import com.briratra.labubuwallpaper.system.utils.startActivity

class SavedClick(private val context: Context) : () -> Unit {
    override fun invoke() {
        startActivity(context, SavedActivity::class.java)
    }
}
