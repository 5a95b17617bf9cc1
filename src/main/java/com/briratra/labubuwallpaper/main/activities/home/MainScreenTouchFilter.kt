/*
 * Touch filter that stores each motion event's x and y in the shared offset state and logs both
 * values.
 */
package com.briratra.labubuwallpaper.main.activities.home

import android.view.MotionEvent

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

import com.briratra.labubuwallpaper.system.utils.logError

class MainScreenTouchFilter(private val touchPoint: MutableState<Offset>) : (MotionEvent) -> Boolean {

    override fun invoke(it: MotionEvent): Boolean {
        touchPoint.value = Offset(it.x, it.y)
        logError("pointerInteropFilter")
        logError(it.x)
        logError(it.y)
        // Returning false leaves the event unconsumed, so it still reaches the usual handlers.
        return false
    }
}
