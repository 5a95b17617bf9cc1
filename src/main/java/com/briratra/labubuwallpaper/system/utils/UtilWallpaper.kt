/*
 * Applies an image file as the wallpaper. DEFAULT_SETTING hands the file to the system's set-as
 * chooser; every other type decodes the file and calls WallpaperManager.setBitmap with the
 * matching screen flags. The callback runs after a successful set or once the chooser has started,
 * and is skipped when decoding or setting throws.
 */
package com.briratra.labubuwallpaper.system.utils

import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File

object UtilWallpaper {

    enum class WallpaperType {
        HOME_SCREEN,
        LOCK_SCREEN,
        BOTH_SCREENS,
        DEFAULT_SETTING
    }

    /**
     * Sets the image file as the wallpaper of the screens the type names and then calls the
     * callback; DEFAULT_SETTING offers the file to the system's "set as" chooser instead.
     */
    fun setWallpaper(
        context: Context,
        file: File,
        type: WallpaperType,
        callback: (() -> Unit)? = null
    ) {
        if (type == WallpaperType.DEFAULT_SETTING) {
            val intent = Intent(Intent.ACTION_ATTACH_DATA).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                setDataAndType(Uri.fromFile(file), "image/*")
                putExtra("mimeType", "image/*")
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(
                Intent.createChooser(intent, "Set as").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            // The callback fires once the chooser is shown, not when the user finishes choosing.
            callback?.invoke()
            return
        }
        // Since DEFAULT_SETTING has already returned, else covers only BOTH_SCREENS: FLAG_SYSTEM
        // (1) or FLAG_LOCK (2) gives 3, meaning both screens.
        val which = when (type) {
            WallpaperType.HOME_SCREEN -> WallpaperManager.FLAG_SYSTEM
            WallpaperType.LOCK_SCREEN -> WallpaperManager.FLAG_LOCK
            else -> WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK
        }
        try {
            val bitmap = BitmapFactory.decodeFile(file.path)
            // A null crop hint uses the whole image, and true allows the wallpaper to be backed
            // up.
            WallpaperManager.getInstance(context).setBitmap(bitmap, null, true, which)
            callback?.invoke()
        } catch (e: Exception) {
            // Any failure is only logged, so the caller sees no callback and no exception.
            logError(e)
        }
    }
}
