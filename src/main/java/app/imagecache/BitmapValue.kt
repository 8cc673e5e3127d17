/*
 * Pairs a bitmap with a map of extras, printed under the label Value.
 */
package app.imagecache

import android.graphics.Bitmap

internal data class BitmapValue(val bitmap: Bitmap, val extras: Map<*,*>) {

    override fun toString(): String = "Value(bitmap=$bitmap, extras=$extras)"
}
