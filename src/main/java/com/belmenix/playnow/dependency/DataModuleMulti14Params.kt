/*
 * Wraps a ParametersHolder as the parameter supplier Koin's get expects, returning it unchanged.
 */
package com.belmenix.playnow.dependency

import org.koin.core.parameter.ParametersHolder

internal class DataModuleMulti14Params(
    private val parametersHolder: ParametersHolder,
): () -> ParametersHolder {
    override fun invoke(): ParametersHolder = parametersHolder
}
