/*
 * Click callback that toggles the given drawer open or closed.
 */
package com.briratra.labubuwallpaper.main.activities.home

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DrawerToggleClick(
    private val scope: CoroutineScope,
    private val drawerState: DrawerState
) : Function0<Unit> {

    override fun invoke() {
        // open and close are suspending animations, so they must run inside a launched coroutine.
        scope.launch {
            if (drawerState.isOpen) {
                drawerState.close()
            } else {
                drawerState.open()
            }
        }
    }
}
