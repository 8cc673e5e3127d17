package images

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.palette.graphics.Palette
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import imagecolors.ExtractedColors

/**
 * Lets Glide show the loaded poster and, in the background, extracts its colours (vibrant or
 * dominant for the highlight, dark muted or dark vibrant for the shade) for [onColors].
 * A failed load, or an image that is not a bitmap, extracts nothing.
 */
class ColorsRequestListener(private val onColors: (ExtractedColors) -> Unit) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean = false

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        val bitmap: Bitmap = (resource as? BitmapDrawable)?.bitmap ?: return false
        Palette.from(bitmap).generate { palette ->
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
