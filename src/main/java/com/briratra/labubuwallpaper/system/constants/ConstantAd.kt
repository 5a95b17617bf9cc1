/*
 * Holds one in-memory interstitial counter shared across the process; it starts at zero and is not
 * persisted.
 */
package com.briratra.labubuwallpaper.system.constants

object ConstantAd {
    private var INTERSTITIAL_COUNTER = 0;
    fun getINTERSTITIAL_COUNTER(): Int {
        return INTERSTITIAL_COUNTER
    }

    fun setINTERSTITIAL_COUNTER(counter: Int) {
        INTERSTITIAL_COUNTER = counter
    }
}
