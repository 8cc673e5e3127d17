package util

import com.bumptech.glide.RequestBuilder

/** This request with the app's common image options (see [app.images.applyImageOptions]). */
fun <T> RequestBuilder<T>.applyImageOptions(fade: Boolean): RequestBuilder<T> = app.images.applyImageOptions(this, fade)
