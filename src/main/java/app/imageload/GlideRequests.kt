package app.imageload

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

object GlideRequests {
    /** The request, fading its image in when [crossFade] is set. */
    @Suppress("UNCHECKED_CAST")
    fun configure(request: RequestBuilder<*>, crossFade: Boolean): RequestBuilder<*> =
        if (crossFade) (request as RequestBuilder<Drawable>).transition(DrawableTransitionOptions.withCrossFade()) else request
}
