/*
 * Provides TabProfileState on demand: every call asks the component's Koin scope for the
 * unqualified definition, with no parameters, so creating the provider resolves nothing.
 */
package com.belmenix.playnow.ui

import android.content.ComponentCallbacks
import com.belmenix.playnow.ui.tabs.TabProfileState
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the [TabProfileState] from the Koin scope of [callbacks].
 */
class TabProfileStateInjectLambda(
    private val callbacks: ComponentCallbacks,
) : () -> TabProfileState? {
    private val qualifier: Qualifier? = null
    private val parameters: ParametersDefinition? = null

    override fun invoke(): TabProfileState? =
        callbacks.getKoinScope().get(TabProfileState::class, qualifier, parameters)
}
