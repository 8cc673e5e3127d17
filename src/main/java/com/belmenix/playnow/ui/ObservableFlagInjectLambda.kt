/*
 * Supplies the ObservableFlag lazily: each call resolves the unqualified definition from the
 * component's Koin scope with no parameters, so constructing this object performs no lookup.
 */
package com.belmenix.playnow.ui

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the [ObservableFlag] from the Koin scope of [callbacks].
 */
class ObservableFlagInjectLambda(
    private val callbacks: ComponentCallbacks,
) : () -> ObservableFlag? {
    private val qualifier: Qualifier? = null
    private val parameters: ParametersDefinition? = null

    override fun invoke(): ObservableFlag? =
        callbacks.getKoinScope().get(ObservableFlag::class, qualifier, parameters)
}
