/*
 * Click callback that sets the shared showMainMenu state to true; it never resets it to false.
 */
package com.briratra.labubuwallpaper.main.activities.home

import androidx.compose.runtime.MutableState

internal class ShowMainMenuOnClick(private val showMainMenu: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showMainMenu.value = true
    }
}
