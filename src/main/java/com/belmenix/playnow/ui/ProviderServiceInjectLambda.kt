/*
 * Returns a ProviderService resolved at call time from the given component's Koin scope, using no
 * qualifier and no parameters, so building this object does no lookup.
 */
package com.belmenix.playnow.ui

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import app.ratestate.ProviderService

/**
 * Resolves the [ProviderService] from the Koin scope of [callbacks].
 */
class ProviderServiceInjectLambda(
    private val callbacks: ComponentCallbacks,
) : () -> ProviderService? {
    private val qualifier: Qualifier? = null
    private val parameters: ParametersDefinition? = null

    override fun invoke(): ProviderService? =
        callbacks.getKoinScope().get(ProviderService::class, qualifier, parameters)
}
