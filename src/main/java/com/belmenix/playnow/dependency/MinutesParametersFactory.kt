/*
 * Supplies a Koin parameter holder whose only value is ChronoUnit.MINUTES, so the definition that
 * receives it uses minute units.
 */
package com.belmenix.playnow.dependency

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.threeten.bp.temporal.ChronoUnit

// Parameters handed to the "TimeProvidingLiveData" definition.
object MinutesParametersFactory : Function0<ParametersHolder> {
    override fun invoke(): ParametersHolder {
        return parametersOf(ChronoUnit.MINUTES)
    }
}
