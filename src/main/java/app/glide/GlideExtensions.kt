package app.glide

import app.imageload.GlideRequests
import com.bumptech.glide.RequestBuilder

object GlideExtensions {
    /** The request, fading its image in when [crossFade] is set (as GlideRequests.configure). */
    fun applyOptions(request: RequestBuilder<*>, crossFade: Boolean): RequestBuilder<*> = GlideRequests.configure(request, crossFade)
}
