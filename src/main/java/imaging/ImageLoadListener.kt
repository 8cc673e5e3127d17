package imaging

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/** Lets Glide show the image and hands the loaded drawable to [onReady]; a failed load goes to [onError]. */
class ImageLoadListener(private val onReady: (Drawable) -> Any?) : RequestListener<Drawable> {
    var onError: ((GlideException?) -> Any?)? = null

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        onError?.invoke(e)
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        onReady(resource)
        return false
    }
}
