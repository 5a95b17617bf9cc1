/*
 * Enumerates four status values with no attached data or behaviour.
 */
package com.briratra.labubuwallpaper.system.constants

enum class ConstantStatus{
    INITIAL,
    COMPLETED,
    IN_PROGRESS,
    DOWNLOADING
}
