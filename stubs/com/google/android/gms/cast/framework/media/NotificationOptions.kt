// Stand-in for com.google.android.gms.cast.framework.media.NotificationOptions (cast-framework,
// not served): settings of the cast media notification.
package com.google.android.gms.cast.framework.media

class NotificationOptions private constructor(val skipStepMs: Long, val targetActivityClassName: String?) {
    /**
     * This stub's builder has no setters for the library's notification actions or icons.
     */
    class Builder {
        private var skipStepMs = 10_000L
        private var targetActivityClassName: String? = null

        fun setSkipStepMs(skipStepMs: Long) = apply { this.skipStepMs = skipStepMs }
        fun setTargetActivityClassName(className: String?) = apply { targetActivityClassName = className }

        fun build(): NotificationOptions = NotificationOptions(skipStepMs, targetActivityClassName)
    }
}
