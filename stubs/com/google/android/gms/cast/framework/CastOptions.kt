// Stand-in for com.google.android.gms.cast.framework.CastOptions (cast-framework, not served):
// the options an OptionsProvider hands to CastContext.
package com.google.android.gms.cast.framework

import com.google.android.gms.cast.LaunchOptions
import com.google.android.gms.cast.framework.media.CastMediaOptions

class CastOptions private constructor(
    val receiverApplicationId: String?,
    val launchOptions: LaunchOptions,
    val enableReconnectionService: Boolean,
    val castMediaOptions: CastMediaOptions?,
    val resumeSavedSession: Boolean
) {
    /**
     * This stub's builder has only these five setters, while the library's builder also sets
     * supported namespaces and whether ending a session stops the receiver application.
     */
    class Builder {
        private var receiverApplicationId: String? = null
        private var launchOptions = LaunchOptions()
        private var enableReconnectionService = false
        private var castMediaOptions: CastMediaOptions? = CastMediaOptions.Builder().build()
        private var resumeSavedSession = true

        fun setReceiverApplicationId(appId: String?) = apply { receiverApplicationId = appId }
        fun setLaunchOptions(options: LaunchOptions) = apply { launchOptions = options }
        fun setEnableReconnectionService(enabled: Boolean) = apply { enableReconnectionService = enabled }
        fun setCastMediaOptions(options: CastMediaOptions?) = apply { castMediaOptions = options }
        fun setResumeSavedSession(resume: Boolean) = apply { resumeSavedSession = resume }

        fun build(): CastOptions = CastOptions(
            receiverApplicationId, launchOptions, enableReconnectionService, castMediaOptions,
            resumeSavedSession
        )
    }
}
