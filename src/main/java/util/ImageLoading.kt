package util

import app.imageload.GlideRequests
import com.bumptech.glide.RequestBuilder

object ImageLoading {
    /** The app's default request options (GlideRequests.configure), with or without a cross-fade. */
    @JvmStatic
    fun applyDefaults(request: RequestBuilder<*>, crossFade: Boolean): RequestBuilder<*> = GlideRequests.configure(request, crossFade)
}
