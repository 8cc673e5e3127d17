/*
 * Wraps a ParametersHolder as Koin's parameter-definition lambda and returns the same holder
 * unchanged.
 */
package com.belmenix.playnow.dependency

import org.koin.core.parameter.ParametersHolder

class DataModuleRepositoryParameters(
    private val parametersHolder: ParametersHolder
) : () -> ParametersHolder {

    override fun invoke(): ParametersHolder = parametersHolder
}
