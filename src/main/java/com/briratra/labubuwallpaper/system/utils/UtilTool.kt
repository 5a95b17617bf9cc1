/*
 * Provides helpers for wallpaper folder paths and for leaving the app to share it, rate it, or
 * open web pages. Every outgoing intent gets FLAG_ACTIVITY_NEW_TASK so any Context can start it. A
 * missing handler is logged rather than thrown, except for rating, which first falls back to the
 * web store link.
 */
package com.briratra.labubuwallpaper.system.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import com.briratra.labubuwallpaper.R
import com.briratra.labubuwallpaper.system.setup.SetupApp
import java.io.File

object UtilTool {

    /** The folder named SetupApp.WALLPAPER_FOLDER under the pictures directory. */
    fun getDownloadsDirectoryPath(context: Context): String {
        // The base directory is picked in order: public pictures, then app-specific external
        // pictures (null when that storage is unavailable), then the internal files directory.
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            ?: context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            ?: context.filesDir
        // Only the path is returned; the folder is not created here.
        return File(pictures, SetupApp.WALLPAPER_FOLDER).path
    }

    /** A folder in the app's cache where wallpapers are fetched before they are set. */
    fun getTemporaryCachePath(context: Context): String {
        // This folder is not created here either; callers must create it before writing.
        return File(context.cacheDir, SetupApp.WALLPAPER_FOLDER).path
    }

    fun shareApplication(context: Context) {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
            putExtra(Intent.EXTRA_TEXT, storeLink(context))
        }
        // The chooser makes the user pick the target app on every share.
        startView(context, Intent.createChooser(send, context.getString(R.string.app_name)))
    }

    fun promptAppRating(context: Context) {
        // The market: scheme needs a store app to handle it; without one, the https store link
        // opens instead.
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
        try {
            context.startActivity(market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            openUrl(context, storeLink(context))
        }
    }

    fun openDeveloperPage(context: Context) {
        openUrl(context, context.getString(R.string.developer_page_url))
    }

    fun openPrivacyPolicy(context: Context) {
        openUrl(context, context.getString(R.string.privacy_policy_url))
    }

    /**
     * Both the share text and the rating fallback build the store link from the package name.
     */
    private fun storeLink(context: Context) =
        "https://play.google.com/store/apps/details?id=${context.packageName}"

    private fun openUrl(context: Context, url: String) {
        startView(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private fun startView(context: Context, intent: Intent) {
        try {
            // The flag is added to the caller's intent object itself.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            logError(e)
        }
    }
}
