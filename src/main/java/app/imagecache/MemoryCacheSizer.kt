/*
 * Computes once, at construction, the fraction of memory an image cache may use, and fixes bitmap
 * reuse and hardware bitmaps as enabled.
 */
package app.imagecache

import android.app.ActivityManager
import android.content.Context
import androidx.core.content.ContextCompat

class MemoryCacheSizer(context: Context) {

    val cachePercent: Double

    val reuseBitmaps: Boolean

    val allowHardware: Boolean

    init {
        // Low-RAM devices get a smaller share of memory for the cache.
        cachePercent = try {
            if (run { ContextCompat.getSystemService(context, ActivityManager::class.java)!!.isLowRamDevice }) {
                0.15
            } else {
                0.20
            }
        } catch (e: Exception) {
            0.20
        }
        reuseBitmaps = true
        allowHardware = true
    }
}
