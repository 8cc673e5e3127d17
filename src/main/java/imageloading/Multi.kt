package imageloading

import app.multi.GeneralUtils
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.BaseRequestOptions

/** Shared set-up of poster requests. */
object Multi {

    /** The same options as GeneralUtils.applyRequestOptions (bar removal, required when [enabled]). */
    @JvmStatic
    fun setupAsPoster(request: RequestBuilder<*>, enabled: Boolean): BaseRequestOptions<*> =
        GeneralUtils.applyRequestOptions(request, enabled)
}
