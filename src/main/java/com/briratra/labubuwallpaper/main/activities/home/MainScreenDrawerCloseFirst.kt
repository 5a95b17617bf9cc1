package com.briratra.labubuwallpaper.main.activities.home

import androidx.compose.material3.DrawerState

/**
 * Suspends until the drawer close animation finishes, so call it from a coroutine.
 */
suspend fun mainScreenDrawerCloseFirst(drawerState: DrawerState) {
    drawerState.close()
}
