/*
 * Wraps the AnalyticsCrashlyticsLogger lookup in a plain function so callers can resolve it on
 * demand; each call goes to the Koin scope of the given component, with neither a qualifier nor
 * definition parameters.
 */
package com.belmenix.playnow.ui

import analytics.AnalyticsCrashlyticsLogger
import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the [AnalyticsCrashlyticsLogger] from the Koin scope of [callbacks].
 */
class CrashlyticsLoggerInjectLambda(
    private val callbacks: ComponentCallbacks,
) : () -> AnalyticsCrashlyticsLogger? {
    private val qualifier: Qualifier? = null
    private val parameters: ParametersDefinition? = null

    override fun invoke(): AnalyticsCrashlyticsLogger? =
        callbacks.getKoinScope().get(AnalyticsCrashlyticsLogger::class, qualifier, parameters)
}
