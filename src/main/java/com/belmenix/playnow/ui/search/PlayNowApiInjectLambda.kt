package com.belmenix.playnow.ui.search

import android.content.ComponentCallbacks
import com.belmenix.playnow.api.PlayNowApi
import org.koin.android.ext.android.getKoinScope

internal class PlayNowApiInjectLambda(private val callbacks: ComponentCallbacks) : () -> PlayNowApi {
    private val qualifier: org.koin.core.qualifier.Qualifier? = null
    private val parameters: (() -> Nothing)? = null

    // Resolves the API instance from the Koin scope bound to the component
    override fun invoke(): PlayNowApi {
        // Nothing is cached, so every call asks the container again with no qualifier or
        // parameters.
        return callbacks.getKoinScope().get(PlayNowApi::class, qualifier, parameters)
    }
}
