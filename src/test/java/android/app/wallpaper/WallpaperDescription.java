package android.app.wallpaper;

/**
 * Stands in for Android 16's class of this name, which Robolectric 4.18.1's wallpaper shadow
 * names even on SDK 35; without it WallpaperManager cannot load under test.
 */
public final class WallpaperDescription {
}
