/*
 * Defers PlayNowApi resolution to call time: each invocation fetches the unqualified definition,
 * with no parameters, from the Koin scope of the given component. Nothing is resolved at
 * construction.
 */
package com.belmenix.playnow.ui

import android.content.ComponentCallbacks
import com.belmenix.playnow.api.PlayNowApi
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the [PlayNowApi] from the Koin scope of [callbacks].
 */
class PlayNowApiInjectLambda(
    private val callbacks: ComponentCallbacks,
) : () -> PlayNowApi? {
    private val qualifier: Qualifier? = null
    private val parameters: ParametersDefinition? = null

    override fun invoke(): PlayNowApi? =
        callbacks.getKoinScope().get(PlayNowApi::class, qualifier, parameters)
}
