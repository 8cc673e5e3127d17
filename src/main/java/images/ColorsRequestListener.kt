package images

import android.graphics.Bitmap
import androidx.palette.graphics.Palette
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import imagecolors.ExtractedColors

/**
 * Lets Glide show the loaded poster and, in the background, extracts its colours (vibrant or
 * dominant for the highlight, dark muted or dark vibrant for the shade) for [onColors].
 * A failed load extracts nothing.
 */
class ColorsRequestListener(private val onColors: (ExtractedColors) -> Unit) : RequestListener<Bitmap> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean = false

    override fun onResourceReady(
        resource: Bitmap,
        model: Any,
        target: Target<Bitmap>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        Palette.from(resource).generate { palette ->
            if (palette != null) {
                onColors(
                    ExtractedColors(
                        palette.vibrantSwatch ?: palette.dominantSwatch,
                        palette.darkMutedSwatch ?: palette.darkVibrantSwatch
                    )
                )
            }
        }
        return false
    }
}
