package com.belmenix.playnow.ui

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.StringQualifier
import app.storage.Storage

/**
 * Resolves the [Storage] registered under the given qualifier from the Koin scope of [callbacks].
 */
class StorageInjectLambda(
    private val callbacks: ComponentCallbacks,
    stringQualifier: StringQualifier,
) : () -> Storage? {
    /**
     * The qualifier picks one of several Storage bindings, and no parameters are passed.
     */
    private val qualifier: Qualifier? = stringQualifier
    private val parameters: ParametersDefinition? = null

    /**
     * Each call looks up the binding again; nothing is cached here.
     */
    override fun invoke(): Storage? =
        callbacks.getKoinScope().get(Storage::class, qualifier, parameters)
}
