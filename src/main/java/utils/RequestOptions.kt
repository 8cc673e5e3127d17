package utils

import app.images.applyImageOptions
import com.bumptech.glide.RequestBuilder

/** This request with the app's common image options (see [applyImageOptions]). */
fun <T> RequestBuilder<T>.buildRequestOptions(fade: Boolean): RequestBuilder<T> = applyImageOptions(this, fade)
