/*
 * Category parcels itself by hand, and the write order in writeToParcel must match the read order
 * in createFromParcel: name, list, fileId. The wallpaper list travels as one Serializable value.
 */
package com.briratra.labubuwallpaper.view.domain

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A Drive subfolder of the wallpaper folder; wallpaperDtos stays empty until its images are
 * fetched.
 */
data class Category(
    val name: String,
    val wallpaperDtos: ArrayList<Wallpaper>,
    val fileId: String,
) : Parcelable, Serializable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeSerializable(wallpaperDtos)
        parcel.writeString(fileId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Category> {
            // readSerializable returns Serializable, so the list needs an unchecked cast back to
            // ArrayList<Wallpaper>.
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            override fun createFromParcel(parcel: Parcel): Category = Category(
                parcel.readString()!!,
                parcel.readSerializable() as ArrayList<Wallpaper>,
                parcel.readString()!!,
            )

            override fun newArray(size: Int): Array<Category?> = arrayOfNulls(size)
        }
    }
}
