/*
 * Acts as a lazy provider: nothing is looked up at construction, and each invocation queries the
 * component's current Koin scope for the unqualified ConfigStore definition with no parameters.
 */
package com.belmenix.playnow.ui

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the [ConfigStore] from the Koin scope of [callbacks].
 */
class ConfigStoreInjectLambda(
    private val callbacks: ComponentCallbacks,
) : () -> ConfigStore? {
    private val qualifier: Qualifier? = null
    private val parameters: ParametersDefinition? = null

    override fun invoke(): ConfigStore? =
        callbacks.getKoinScope().get(ConfigStore::class, qualifier, parameters)
}
