/*
 * Click action that opens the inquiry screen by starting its activity from the context given at
 * construction.
 */
package com.briratra.labubuwallpaper.main.activities.home

import android.content.Context

import com.briratra.labubuwallpaper.main.activities.inquiry.InquiryActivity
import com.briratra.labubuwallpaper.system.utils.startActivity

class InquiryClick(private val context: Context) : () -> Unit {
    override fun invoke() {
        startActivity(context, InquiryActivity::class.java)
    }
}
