/*
 * Defers the lookup of the CmgInitializer until the function is called, so building this object
 * touches no Koin scope; each call asks the component's scope for the unqualified definition,
 * passing no parameters.
 */
package com.belmenix.playnow.ui

import android.content.ComponentCallbacks
import app.cmg.CmgInitializer
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the [CmgInitializer] from the Koin scope of [callbacks].
 */
class CmgInitializerInjectLambda(
    private val callbacks: ComponentCallbacks,
) : () -> CmgInitializer? {
    private val qualifier: Qualifier? = null
    private val parameters: ParametersDefinition? = null

    override fun invoke(): CmgInitializer? =
        callbacks.getKoinScope().get(CmgInitializer::class, qualifier, parameters)
}
