/*
 * Passes paging bounds to Koin as two positional parameters, firstResult then maxResults; either
 * one may be null.
 */
package com.belmenix.playnow.dependency

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

class SectionsParameters(
    private val firstResult: Int?,
    private val maxResults: Int?
) : () -> ParametersHolder {
    override fun invoke(): ParametersHolder = parametersOf(firstResult, maxResults)
}
