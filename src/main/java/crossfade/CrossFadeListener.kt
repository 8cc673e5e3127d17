package crossfade

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.belmenix.playnow.ui.video.rental.playkino.CrossFader
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Fades [fader] over to [nextView] once the image loaded into it is ready; a failed load leaves
 * the current image on screen.
 */
class CrossFadeListener(private val fader: CrossFader, private val nextView: ImageView) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean = false

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        nextView.setImageDrawable(resource)
        if (fader.nextView === nextView) fader.showNext()
        fader.onFadeEnd?.run()
        return true
    }
}
