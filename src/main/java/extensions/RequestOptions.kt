package extensions

import app.images.applyImageOptions
import com.bumptech.glide.RequestBuilder

/** The app's common image options on this request (see applyImageOptions): with [fade] the image fades in. */
fun <T> RequestBuilder<T>.setupRequestOptions(fade: Boolean): RequestBuilder<T> = applyImageOptions(this, fade)
