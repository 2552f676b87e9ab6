/*
 * Works out a theme from the current system wallpaper and hands it to colorsCallback, but only
 * when extraction is forced, the wallpaper id differs from the one stored in settings, or the id
 * is unknown. The work is launched in the given scope and runs on Dispatchers.IO. It first tries
 * the platform getWallpaperColors API. If that gives nothing, it takes a drawable from a static
 * wallpaper, a live wallpaper's thumbnail or Muzei's current artwork, and turns it into a
 * BitmapPalette. The resulting primary color and hint bits then go to
 * WallpaperPalette.extractPalette to build a WallpaperTheme.
 */
package app.config

import android.app.WallpaperColors
import android.app.WallpaperManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WallpaperColorExtractor(
    scope: CoroutineScope,
    settings: SharedPreferences,
    val context: Context,
    val wallpaperManager: WallpaperManager,
    forceExtract: Boolean,
    val colorsCallback: (WallpaperTheme) -> Unit
) {

    /**
     * Holds -1 when BuildFlags.hasWallpaperId is false. Since -1 always passes the check below,
     * extraction then runs on every construction.
     */
    val wallpaperId: Int

    init {
        val lastWallpaperId = settings.getInt("dralalio.launcher.key.WALLPAPER_ID", -1)
        wallpaperId = if (BuildFlags.hasWallpaperId) {
            wallpaperManager.getWallpaperId(WallpaperManager.FLAG_SYSTEM)
        } else {
            -1
        }
        // Example: stored 7, current 7, not forced, so nothing is launched and the callback is
        // never called. Stored 7, current 8, so extraction runs.
        if (forceExtract || wallpaperId != lastWallpaperId || wallpaperId == -1) {
            scope.launch {
                // The block's value is either a WallpaperTheme or null, and the callback below
                // sees only that value.
                val theme = withContext(Dispatchers.IO) {
                    var colors: ExtractedWallpaperColors? = null
                    if (BuildFlags.hasWallpaperColors) {
                        try {
                            // A null result leaves colors null, which sends control to the
                            // drawable fallback below.
                            wallpaperManager.getWallpaperColors(WallpaperManager.FLAG_SYSTEM)?.let {
                                colors = ExtractedWallpaperColors(
                                    primaryColor = it.primaryColor.toArgb(),
                                    colorHints = try {
                                        // Hints are read in their own try so that a failure keeps
                                        // the primary color and uses 0 hints, which makes both
                                        // dark flags false.
                                        it.colorHints
                                    } catch (e: Exception) {
                                        ErrorLogger.warn(e, "getColorHints not available")
                                        0
                                    }
                                )
                            }
                        } catch (e: SecurityException) {
                            // The exception is reported rather than rethrown, and colors stays
                            // null so the fallback still runs.
                            ErrorLogger.report(e)
                        }
                    }
                    if (colors == null) {
                        val wallpaperInfo = wallpaperManager.wallpaperInfo
                        // When hasWallpaperColors is true and there is no live wallpaper, the
                        // drawable is null. A null from getWallpaperColors therefore ends with no
                        // theme.
                        val wallpaperDrawable = if (wallpaperInfo == null) {
                            // No live wallpaper: read the static one
                            if (!BuildFlags.hasWallpaperColors) {
                                // getWallpaperColors() is used instead where it is available
                                try {
                                    wallpaperManager.drawable
                                } catch (e: Exception) {
                                    null
                                }
                            } else {
                                null
                            }
                        } else if (wallpaperInfo.packageName != "net.nurik.roman.muzei") {
                            wallpaperInfo.loadThumbnail(context.packageManager)
                        } else {
                            // Muzei: read its current artwork directly
                            try {
                                // This check holds inside the IO context. If it ever fails, the
                                // Throwable catch turns it into a null drawable instead of a
                                // crash.
                                check(Looper.myLooper() != Looper.getMainLooper()) {
                                    "getCurrentArtworkBitmap cannot be called on the main thread"
                                }
                                // A null stream or a failed decode both leave the drawable null.
                                context.contentResolver.openInputStream(Muzei.ARTWORK_URI)?.use {
                                    BitmapFactory.decodeStream(it)
                                }?.let {
                                    BitmapDrawable(null, it)
                                }
                            } catch (e: Throwable) {
                                null
                            }
                        }
                        val palette = when (wallpaperDrawable) {
                            is BitmapDrawable -> {
                                // A recycled bitmap cannot be read, so it yields no palette.
                                if (!wallpaperDrawable.bitmap.isRecycled) {
                                    try {
                                        BitmapPalette.fromBitmap(wallpaperDrawable.bitmap)
                                    } catch (e: Exception) {
                                        null
                                    }
                                } else {
                                    null
                                }
                            }
                            else -> {
                                wallpaperDrawable?.let {
                                    var width = it.intrinsicWidth
                                    var height = it.intrinsicHeight
                                    // Drawables that report a zero or negative intrinsic size are
                                    // drawn as if they were 112 by 112 before scaling.
                                    if (width <= 0 || height <= 0) {
                                        // Fallback size
                                        width = 112
                                        height = 112
                                    }
                                    val scaled = BitmapPalette.scaledSize(width, height)
                                    val bitmap =
                                        Bitmap.createBitmap(scaled.width, scaled.height, Bitmap.Config.ARGB_8888)
                                    val canvas = Canvas(bitmap)
                                    // The drawable is drawn into a temporary ARGB_8888 bitmap at
                                    // the scaled size. That bitmap is recycled once the palette
                                    // has been computed from it.
                                    it.setBounds(0, 0, bitmap.width, bitmap.height)
                                    it.draw(canvas)
                                    val palette = BitmapPalette.fromBitmap(bitmap)
                                    bitmap.recycle()
                                    palette
                                }
                            }
                        }
                        palette?.let {
                            // The first palette color becomes the primary color, and the palette's
                            // hints stand in for the system hints.
                            colors = ExtractedWallpaperColors(it.colors[0], it.hints)
                        }
                    }
                    colors?.let {
                        val primaryColor = it.primaryColor
                        val colorHints = it.colorHints
                        // A transparent primary color is treated as no result, and the theme
                        // becomes null.
                        if (primaryColor != Color.TRANSPARENT) {
                            // The alpha is forced to opaque before the palette is extracted.
                            val color = primaryColor.withAlpha(255)
                            WallpaperPalette.extractPalette(context, color, colorHints)?.let { palette ->
                                val supportsDarkText = (colorHints and WallpaperColors.HINT_SUPPORTS_DARK_TEXT) ==
                                        WallpaperColors.HINT_SUPPORTS_DARK_TEXT
                                val supportsDarkTheme = (colorHints and WallpaperColors.HINT_SUPPORTS_DARK_THEME) ==
                                        WallpaperColors.HINT_SUPPORTS_DARK_THEME
                                WallpaperTheme(
                                    wallpaperId = wallpaperId,
                                    palette = palette,
                                    supportsDarkText = supportsDarkText,
                                    supportsDarkTheme = supportsDarkTheme
                                )
                            }
                        } else {
                            null
                        }
                    }
                }
                // When no theme is produced, the callback is not called, so a failed extraction
                // sends the caller no signal.
                theme?.let { colorsCallback(it) }
            }
        }
    }

    companion object

    /**
     * Pairs the wallpaper id read at construction with the palette and dark-text and dark-theme
     * flags derived from it.
     */
    class WallpaperTheme(
        @JvmField
        val wallpaperId: Int,
        @JvmField
        val palette: WallpaperPalette,
        @JvmField
        val supportsDarkText: Boolean,
        @JvmField
        val supportsDarkTheme: Boolean
    )

    /**
     * Common intermediate for both sources, the system color API and the bitmap palette. It holds
     * an ARGB primary color and hint bits in the WallpaperColors HINT_ format.
     */
    data class ExtractedWallpaperColors(
        val primaryColor: Int,
        val colorHints: Int
    )
}
