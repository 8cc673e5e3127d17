/*
 * Wraps a single keyword in a Koin parameter holder, which reaches the "futureEpgsSearch"
 * definition during resolution.
 */
package com.belmenix.playnow.dependency

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

class FutureEpgsKeywordParametersDefinition(private val keyword: String) :
    ParametersDefinition {
    override fun invoke(): ParametersHolder = parametersOf(keyword)
}
