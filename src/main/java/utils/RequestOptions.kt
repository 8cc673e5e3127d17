package utils

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.RequestBuilder

/**
 * This request with the app's common image options: the image fades in, and it is either scaled
 * to fit whole inside its view keeping its aspect ratio ([isPlaceholderKeepAspectRatio]) or
 * cropped to fill the view.
 */
fun <T> RequestBuilder<T>.buildRequestOptions(isPlaceholderKeepAspectRatio: Boolean): RequestBuilder<T> =
    (if (isPlaceholderKeepAspectRatio) fitCenter() else centerCrop())
        .transition(GenericTransitionOptions.with<T>(android.R.anim.fade_in))
