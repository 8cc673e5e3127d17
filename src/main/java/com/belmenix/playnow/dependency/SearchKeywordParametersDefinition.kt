/*
 * Packs one search keyword into a Koin parameter holder, so a lazily resolved definition receives
 * it as its parameter.
 */
package com.belmenix.playnow.dependency

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

class SearchKeywordParametersDefinition(private val keyword: String) : ParametersDefinition {
    override fun invoke(): ParametersHolder = parametersOf(keyword)
}
