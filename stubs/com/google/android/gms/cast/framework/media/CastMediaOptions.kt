// Stand-in for com.google.android.gms.cast.framework.media.CastMediaOptions (cast-framework,
// not served): media-related cast settings (notification, expanded controller, media session).
package com.google.android.gms.cast.framework.media

class CastMediaOptions private constructor(
    val notificationOptions: NotificationOptions?,
    val expandedControllerActivityClassName: String?,
    val mediaSessionEnabled: Boolean
) {
    /**
     * This stub's builder has no setters for the library's image picker or media intent receiver
     * class.
     */
    class Builder {
        private var notificationOptions: NotificationOptions? = NotificationOptions.Builder().build()
        private var expandedControllerActivityClassName: String? = null
        private var mediaSessionEnabled = true

        fun setNotificationOptions(options: NotificationOptions?) = apply { notificationOptions = options }
        fun setExpandedControllerActivityClassName(className: String?) =
            apply { expandedControllerActivityClassName = className }
        fun setMediaSessionEnabled(enabled: Boolean) = apply { mediaSessionEnabled = enabled }

        fun build(): CastMediaOptions =
            CastMediaOptions(notificationOptions, expandedControllerActivityClassName, mediaSessionEnabled)
    }
}
