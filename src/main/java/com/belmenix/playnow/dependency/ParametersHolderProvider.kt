/*
 * Wraps a fixed ParametersHolder in the no-argument function form that Koin's get accepts for
 * parameters.
 */
package com.belmenix.playnow.dependency

import org.koin.core.parameter.ParametersHolder

class ParametersHolderProvider(
    private val parametersHolder: ParametersHolder,
) : () -> ParametersHolder {

    override fun invoke(): ParametersHolder = parametersHolder
}
