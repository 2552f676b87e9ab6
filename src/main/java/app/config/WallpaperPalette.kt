package app.config

import android.app.WallpaperColors
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color

/**
 * The colours home and settings take from the wallpaper: the primary colour, its title and body
 * text colours, the background and large-surface colours, and the tint family (0 is untinted,
 * 1..8 orange, red, purple, indigo, light blue, teal, light green, yellow).
 */
data class WallpaperPalette(
    val primaryColor: Int,
    val titleTextColor: Int,
    val bodyTextColor: Int,
    val backgroundColor: Int,
    val largeSurfaceColor: Int,
    @JvmField val colorFamily: Int,
) {
    constructor(primary: Int, titleText: Int, bodyText: Int, background: Int, largeSurface: Int, family: Int, unused: Any?) :
        this(primary, titleText, bodyText, background, largeSurface, family)

    /** Writes the palette to the keys the theme manager reads at start. */
    fun save(editor: SharedPreferences.Editor) {
        editor.putInt("dralalio.launcher.key.WALLPAPER_PRIMARY_COLOR", primaryColor)
            .putInt("dralalio.launcher.key.WALLPAPER_PRIMARY_TITLE_TEXT_COLOR", titleTextColor)
            .putInt("dralalio.launcher.key.WALLPAPER_PRIMARY_BODY_TEXT_COLOR", bodyTextColor)
            .putInt("dralalio.launcher.key.WALLPAPER_COLOR_PRIMARY_BACKGROUND", backgroundColor)
            .putInt("dralalio.launcher.key.WALLPAPER_COLOR_PRIMARY_LARGE_SURFACE", largeSurfaceColor)
            .putInt("dralalio.launcher.key.WALLPAPER_MATERIAL_YOU_FALLBACK_COLOR_FAMILY", colorFamily)
    }

    companion object {
        fun defaultPalette(context: Context) =
            WallpaperPalette(0xFF607D8B.toInt(), Color.WHITE, 0xB3FFFFFF.toInt(), 0xFF263238.toInt(), 0xFF37474F.toInt(), 0)

        /**
         * Builds the palette of a primary colour and its WallpaperColors hints (dark text 1, dark
         * theme 2); a transparent colour has none.
         */
        fun extractPalette(context: Context, color: Int, hints: Int): WallpaperPalette? {
            if (Color.alpha(color) == 0) return null
            val darkText = hints and WallpaperColors.HINT_SUPPORTS_DARK_TEXT != 0
            val background = blend(color, if (hints and WallpaperColors.HINT_SUPPORTS_DARK_THEME != 0) Color.BLACK else Color.WHITE, 0.8f)
            return WallpaperPalette(
                color,
                if (darkText) 0xDE000000.toInt() else Color.WHITE,
                if (darkText) 0x8A000000.toInt() else 0xB3FFFFFF.toInt(),
                background,
                blend(color, background, 0.5f),
                colorFamily(color)
            )
        }

        private fun blend(from: Int, to: Int, amount: Float): Int {
            fun mix(shift: Int) = ((from shr shift and 0xFF) * (1 - amount) + (to shr shift and 0xFF) * amount).toInt() shl shift
            return Color.BLACK or mix(16) or mix(8) or mix(0)
        }

        private fun colorFamily(color: Int): Int {
            val hsv = FloatArray(3)
            Color.colorToHSV(color, hsv)
            if (hsv[1] < 0.2f || hsv[2] < 0.15f) return 0
            return when (hsv[0]) {
                in 15f..45f -> 1
                in 45f..75f -> 8
                in 75f..160f -> 7
                in 160f..185f -> 6
                in 185f..220f -> 5
                in 220f..260f -> 4
                in 260f..330f -> 3
                else -> 2
            }
        }
    }
}

/** This colour with the given alpha. */
fun Int.withAlpha(alpha: Int): Int = (this and 0xFFFFFF) or (alpha shl 24)

/** The Muzei live wallpaper's current artwork. */
object Muzei {
    val ARTWORK_URI: android.net.Uri = android.net.Uri.parse("content://com.google.android.apps.muzei/artwork")
}
