/*
 * Supplies Koin's parameter lambda by returning the same holder it was given, so definitions see
 * the caller's original parameters.
 */
package com.belmenix.playnow.dependency

import org.koin.core.parameter.ParametersHolder

class DataModuleMulti20Parameters : (() -> ParametersHolder) {
    constructor(parametersHolder: ParametersHolder) {
        this.parametersHolder = parametersHolder
    }

    override operator fun invoke(): ParametersHolder = parametersHolder

    val parametersHolder: ParametersHolder
}
