package com.bumptech.glide

import app.media2.AdaptiveVideoTrack
import app.media2.VideoTrack

/**
 * The app's own code that its files reach under this name: the base type of a network connection
 * kind (Wi-Fi, mobile and the others that NetworkConnectionDetails carries), and the factory of
 * the adaptive video entry.
 */
abstract class d_2 {

    /** A short name of this connection kind; the mobile kind gives its bare carrier name. */
    open fun x(): String = toString()

    companion object {
        /**
         * The adaptive (automatic quality) entry built on [track]: each value given here replaces
         * the track's own, a null one keeps it. The entry has no track id of its own.
         */
        @JvmStatic
        fun l(
            track: VideoTrack?,
            bitrate: Int?,
            videoFormat: String?,
            width: Int?,
            height: Int?,
            encoding: String?
        ): AdaptiveVideoTrack = AdaptiveVideoTrack(
            bitrate = bitrate ?: track?.bitrate ?: 0,
            videoFormat = videoFormat ?: track?.videoFormat,
            width = width ?: track?.width,
            height = height ?: track?.height,
            encoding = encoding ?: track?.encoding
        )
    }
}
