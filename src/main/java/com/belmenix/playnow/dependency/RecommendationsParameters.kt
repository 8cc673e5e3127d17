/*
 * Packs a list of Long ids into Koin parameters when Koin invokes this lambda.
 */
package com.belmenix.playnow.dependency

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

class RecommendationsParameters(private val it: List<Long>) : () -> ParametersHolder {
    override fun invoke(): ParametersHolder = parametersOf(it)
}
