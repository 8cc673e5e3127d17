package app.images

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.RequestBuilder

/**
 * Common options of the app's image requests: with [fade] the image fades in when it arrives
 * instead of appearing at once.
 */
fun <T> applyImageOptions(request: RequestBuilder<T>, fade: Boolean): RequestBuilder<T> =
    if (fade) request.transition(GenericTransitionOptions.with<T>(android.R.anim.fade_in)) else request
