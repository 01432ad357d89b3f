package android.app.wallpaper;

/**
 * Stand-in for an Android 16 class that Robolectric 4.18.1's WallpaperManager shadow names and
 * the Android 15 jar lacks; nothing here uses it.
 */
public final class WallpaperDescription {
}
