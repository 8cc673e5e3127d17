package app.imageload

/** Glide's request options, as the image helpers return them. */
typealias LoadOptions<T> = com.bumptech.glide.request.BaseRequestOptions<T>
