/*
 * Constants for the free build: a log tag, the free flag, the full and free package names, and the
 * preferences file name that the engine and settings share.
 */
package valrarix.spacescapewallpaper_free;

public class VersionDefinition {
	// Shared Settings
	static final String TAG = "galacticcore";
	static final boolean IS_FREE_VERSION = true;
	static final String FULL_VERSION_PACKAGE = "valrarix.spacescapewallpaper";
	static final String PACKAGE_NAME = "valrarix.spacescapewallpaper_free";
	static final String SHARED_PREFS_NAME = "WallpaperPrefs";
}
