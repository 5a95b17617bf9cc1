/*
 * Suspends until the given drawer state finishes closing, so it must run inside a coroutine.
 */
package com.briratra.labubuwallpaper.main.activities.home

import androidx.compose.material3.DrawerState

suspend fun closeDrawerOnBack(drawerState: DrawerState) {
    drawerState.close()
}
