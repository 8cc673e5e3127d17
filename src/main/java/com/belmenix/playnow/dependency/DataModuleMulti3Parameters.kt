/*
 * Returns the stored holder on every call, so the resolved definition gets the caller's parameters
 * as given.
 */
package com.belmenix.playnow.dependency

import org.koin.core.parameter.ParametersHolder

class DataModuleMulti3Parameters : (() -> ParametersHolder) {
    constructor(parametersHolder: ParametersHolder) {
        this.parametersHolder = parametersHolder
    }

    override operator fun invoke(): ParametersHolder = parametersHolder

    val parametersHolder: ParametersHolder
}
