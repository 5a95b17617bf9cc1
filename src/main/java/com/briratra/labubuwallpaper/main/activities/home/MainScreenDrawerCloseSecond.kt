package com.briratra.labubuwallpaper.main.activities.home

import androidx.compose.material3.DrawerState

/**
 * Same as mainScreenDrawerCloseFirst; suspends until the drawer has finished closing.
 */
suspend fun mainScreenDrawerCloseSecond(drawerState: DrawerState) {
    drawerState.close()
}
