/*
 * Resolves, whenever called, the DataSource bound to the string qualifier given at construction,
 * from the component's current Koin scope and with no parameters.
 */
package com.belmenix.playnow.ui

import android.content.ComponentCallbacks
import app.datasource.DataSource
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.StringQualifier

/**
 * Resolves the [DataSource] registered under the given qualifier from the Koin scope of [callbacks].
 */
class SpecialInjectDefault1(
    private val callbacks: ComponentCallbacks,
    stringQualifier: StringQualifier,
) : () -> DataSource? {
    /**
     * Koin keys the lookup on type plus this qualifier, so a name with no matching DataSource
     * registration makes the call fail.
     */
    private val qualifier: Qualifier? = stringQualifier
    private val parameters: ParametersDefinition? = null

    override fun invoke(): DataSource? =
        callbacks.getKoinScope().get(DataSource::class, qualifier, parameters)
}
