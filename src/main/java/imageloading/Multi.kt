package imageloading

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/** Shared set-up of poster requests. */
object Multi {

    /** Poster requests fade in over the placeholder when [crossFade] is set. */
    @JvmStatic
    fun setupAsPoster(request: RequestBuilder<*>, crossFade: Boolean): RequestBuilder<*> {
        if (!crossFade) return request
        @Suppress("UNCHECKED_CAST")
        return (request as RequestBuilder<Drawable>).transition(DrawableTransitionOptions.withCrossFade())
    }
}
