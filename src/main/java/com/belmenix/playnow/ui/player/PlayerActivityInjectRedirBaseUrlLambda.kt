/*
 * Wraps a Koin lookup in a function object: each invocation resolves a RedirBaseUrlSource with no
 * qualifier and no parameters.
 */
package com.belmenix.playnow.ui.player

import android.content.ComponentCallbacks
import bandwidth.RedirBaseUrlSource
import org.koin.android.ext.android.get

class PlayerActivityInjectRedirBaseUrlLambda(
    private val thisInject: ComponentCallbacks,
) : () -> RedirBaseUrlSource {
    override fun invoke(): RedirBaseUrlSource = thisInject.get(
        qualifier = null,
        parameters = null,
    )
}
