/*
 * Sets picture-in-picture defaults; callers must check for API S before calling.
 */
package compat

import android.app.PictureInPictureParams
import android.os.Build
import androidx.annotation.RequiresApi

object PictureInPictureCompat {

    /** Video content: seamless resizing off. */
    @RequiresApi(Build.VERSION_CODES.S)
    @JvmStatic
    fun applyDefaults(builder: PictureInPictureParams.Builder) {
        // The caller's builder is changed in place, so it still needs build() afterwards.
        builder.setSeamlessResizeEnabled(false)
    }
}
