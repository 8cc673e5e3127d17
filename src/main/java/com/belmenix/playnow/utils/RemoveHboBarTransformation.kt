/*
 * Crops a bar from the bottom and sides of a bitmap, as a Glide transformation, when brightness
 * probes near its lower-left corner find a bright area above a dark one. Probe points are given in
 * a 640x360 frame and scaled to the bitmap's size. Their average brightness decides between the
 * cropped frame and the full frame. The constant ID feeds the disk cache key, and all instances
 * compare equal.
 */
package com.belmenix.playnow.utils

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.ui.geometry.Offset
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.charset.Charset
import java.security.MessageDigest
import kotlin.math.sqrt

class RemoveHboBarTransformation : BitmapTransformation() {

    companion object {
        private const val ID = "com.bumptech.glide.transformations.RemoveHBOBarTransformation"
        private val ID_BYTES = ID.toByteArray(Charset.forName("UTF-8"))

        // Probe point coordinates refer to a 640x360 frame
        private const val PROBE_POINT_WIDTH = 640
        private const val PROBE_POINT_HEIGHT = 360

        private const val BRIGHTNESS_THRESHOLD_WHITE = 245.0
        private const val BRIGHTNESS_THRESHOLD_BLACK = 12.0

        /**
         * Maps each point into the bitmap by integer scaling and reads its packed pixel from the
         * row-major array. It then averages sqrt((r²+g²+b²)/3) over all points, so pure white
         * gives 255 and pure black gives 0.
         */
        private fun averageBrightness(pixels: IntArray, source: Bitmap, probePoints: List<Offset>): Double  =
            probePoints.map { point ->
                val probeX = source.width * point.x.toInt() / PROBE_POINT_WIDTH
                val probeY = source.height * point.y.toInt() / PROBE_POINT_HEIGHT
                val pixelColor = pixels[probeY * source.width + probeX]
                val pixelR = Color.red(pixelColor).toLong()
                val pixelG = Color.green(pixelColor).toLong()
                val pixelB = Color.blue(pixelColor).toLong()
                sqrt((pixelR * pixelR + pixelG * pixelG + pixelB * pixelB) / 3.0)
            }.sum() / probePoints.size
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val pixels = IntArray(toTransform.width * toTransform.height).also {
            toTransform.getPixels(it, 0, toTransform.width, 0, 0, toTransform.width, toTransform.height)
        }
        val averageBrightnessTop = averageBrightness(pixels, toTransform, topProbePoints)
        val averageBrightnessBottom = averageBrightness(pixels, toTransform, bottomProbePoints)
        // The crop needs both conditions: bright top probes and dark bottom probes.
        return if (averageBrightnessTop > BRIGHTNESS_THRESHOLD_WHITE
            && averageBrightnessBottom < BRIGHTNESS_THRESHOLD_BLACK) {
            // For a 640x360 source, the x offset is 35, the width is 640-71=569 and the height is
            // 360-40=320, so the bottom 40 rows are dropped.
            val diff = (toTransform.width * 40 / 360)
            Bitmap.createBitmap(
                toTransform,
                toTransform.width * 20 / 360,
                0,
                toTransform.width - diff,
                toTransform.height - (toTransform.height * 40 / PROBE_POINT_HEIGHT))
        } else {
            Bitmap.createBitmap(toTransform, 0, 0, toTransform.width, toTransform.height)
        }
    }

    /**
     * Every instance is equal and shares one fixed hash, matching the constant cache key.
     */
    override fun equals(other: Any?): Boolean = other is RemoveHboBarTransformation
    override fun hashCode(): Int = 383403277

    /**
     * These coordinates are in the 640x360 probe frame, all in the lower-left corner.
     */
    private val topProbePoints: List<Offset> = listOf(
        Offset(28F, 332F),
        Offset(28F, 340F),
        Offset(28F, 347F),
        Offset(43F, 335F),
        Offset(43F, 345F),
        Offset(50F, 339F),
        Offset(63F, 340F),
        Offset(59F, 334F),
        Offset(71F, 339F),
    )

    private val bottomProbePoints: List<Offset> = listOf(
        Offset(0F, 324F),
        Offset(0F, 340F),
        Offset(0F, 355F),
        Offset(48F, 336F),
    )
}
