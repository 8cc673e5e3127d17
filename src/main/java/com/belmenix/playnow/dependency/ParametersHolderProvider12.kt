/*
 * Returns the stored ParametersHolder unchanged on every call, as the parameters lambda for a Koin
 * lookup.
 */
package com.belmenix.playnow.dependency

import org.koin.core.parameter.ParametersHolder

internal class ParametersHolderProvider12(
    private val parametersHolder: ParametersHolder
) : () -> ParametersHolder {
    override fun invoke(): ParametersHolder = parametersHolder
}
