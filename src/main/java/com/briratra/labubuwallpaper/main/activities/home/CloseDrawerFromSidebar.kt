package com.briratra.labubuwallpaper.main.activities.home

import androidx.compose.material3.DrawerState

/**
 * Same as closeDrawerOnBack; suspends until the drawer has finished closing.
 */
suspend fun closeDrawerFromSidebar(drawerState: DrawerState) {
    drawerState.close()
}
