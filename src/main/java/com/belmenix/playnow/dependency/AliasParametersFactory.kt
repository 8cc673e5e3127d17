/*
 * Supplies the stored alias as a single Koin parameter each time it is invoked.
 */
package com.belmenix.playnow.dependency

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

class AliasParametersFactory(private val alias: String) : () -> ParametersHolder {
    override fun invoke() = parametersOf(alias)
}
