/*
 * Runs once when the app process starts. It stores itself in a static field and relaxes
 * StrictMode. It passes the bundled service.json asset, with the app name and root URL, to
 * SetupGDrive.Builder, then sets up the downloader and preferences. A failure while building the
 * Drive setup is printed and swallowed, so startup continues.
 */
package com.briratra.labubuwallpaper

import android.os.StrictMode
import android.os.StrictMode.ThreadPolicy
import android.os.StrictMode.VmPolicy
import com.benkkstudios.downloader.BeeDownloader
import com.briratra.labubuwallpaper.system.setup.SetupGDrive
import com.briratra.labubuwallpaper.system.setup.SetupPreference

class Application : android.app.Application() {
    companion object {
        /**
         * Assigned first in onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: Application
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // The thread policy permits everything, so main-thread disk or network work is not
        // flagged, and the VM policy enables no checks.
        StrictMode.setThreadPolicy(ThreadPolicy.Builder().permitAll().build())
        StrictMode.setVmPolicy(VmPolicy.Builder().build())
        initDriveService()
        BeeDownloader.create(this)
        SetupPreference.initialize(this)
    }

    private fun initDriveService() {
        try {
            val stream = assets.open("service.json")
            SetupGDrive.Builder(stream)
                .setAppName(getString(R.string.app_name))
                .setRootUrl(getString(R.string.drive_root_url))
                .build()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
