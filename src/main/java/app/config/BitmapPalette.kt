package app.config

import android.app.WallpaperColors
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Size
import kotlin.math.sqrt

/** Finds a bitmap's main colours and whether dark text or a dark theme suit it. */
object BitmapPalette {
    private const val MAX_AREA = 112 * 112

    class Result(val colors: List<Int>, val hints: Int)

    /** The size to draw an image at for colour extraction: at most [MAX_AREA] pixels. */
    fun scaledSize(width: Int, height: Int): Size {
        val area = width.toLong() * height
        if (area <= MAX_AREA) return Size(width, height)
        val ratio = sqrt(MAX_AREA.toDouble() / area)
        return Size(maxOf(1, (width * ratio).toInt()), maxOf(1, (height * ratio).toInt()))
    }

    /** Colours ordered by how many pixels are near them; hints from the mean luminance. */
    fun fromBitmap(bitmap: Bitmap): Result {
        val size = scaledSize(bitmap.width, bitmap.height)
        val scaled = if (size.width == bitmap.width) bitmap else Bitmap.createScaledBitmap(bitmap, size.width, size.height, true)
        val pixels = IntArray(scaled.width * scaled.height)
        scaled.getPixels(pixels, 0, scaled.width, 0, 0, scaled.width, scaled.height)
        val buckets = HashMap<Int, LongArray>()
        var luminance = 0.0
        for (pixel in pixels) {
            val sums = buckets.getOrPut(pixel shr 4 and 0x0F0F0F) { LongArray(4) }
            sums[0] += (pixel shr 16 and 0xFF).toLong()
            sums[1] += (pixel shr 8 and 0xFF).toLong()
            sums[2] += (pixel and 0xFF).toLong()
            sums[3]++
            luminance += (0.2126 * (pixel shr 16 and 0xFF) + 0.7152 * (pixel shr 8 and 0xFF) + 0.0722 * (pixel and 0xFF)) / 255
        }
        val colors = buckets.values.sortedByDescending { it[3] }
            .map { Color.rgb((it[0] / it[3]).toInt(), (it[1] / it[3]).toInt(), (it[2] / it[3]).toInt()) }
        val mean = if (pixels.isEmpty()) 0.5 else luminance / pixels.size
        val hints = (if (mean > 0.6) WallpaperColors.HINT_SUPPORTS_DARK_TEXT else 0) or
            (if (mean < 0.35) WallpaperColors.HINT_SUPPORTS_DARK_THEME else 0)
        return Result(colors, hints)
    }
}
