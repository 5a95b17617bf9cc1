package com.briratra.labubuwallpaper.view.domain

import java.io.Serializable

/**
 * One image of the Drive folder. thumbnailUri is Drive's thumbnailLink, whose "=s<N>" suffix sets
 * the size of the longer side; "=s0" is the original image.
 */
data class Wallpaper(
    val id: String,
    val title: String,
    val thumbnailUri: String?,
) : Serializable {

    fun getThumbnailUrl(size: Int): String {
        val link = thumbnailUri ?: return ""
        return link.replace(SIZE_SUFFIX, "") + "=s$size"
    }

    val downloadUrl: String
        get() = getThumbnailUrl(0)

    private companion object {
        val SIZE_SUFFIX = Regex("=s\\d+$")
    }
}
