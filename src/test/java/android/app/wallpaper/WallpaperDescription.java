package android.app.wallpaper;

/**
 * Test host shim: Robolectric 4.18.1's ShadowWallpaperManager refers to this Android 16 class,
 * which the Android 15 framework jar lacks; without it setting a wallpaper fails to link.
 */
public final class WallpaperDescription {
}
