/*
 * Carries the ids and paging bounds and turns them into a Koin ParametersHolder when invoked.
 */
package com.belmenix.playnow.dependency

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal class MovieProductSectionsParameters(
    val priceStrategyIds: List<Long>?,
    val firstResult: Int?,
    val maxResults: Int?
) : () -> ParametersHolder {
    /**
     * The values keep this order (ids, firstResult, maxResults) because the resolved definition
     * reads them by position.
     */
    override fun invoke(): ParametersHolder = parametersOf(priceStrategyIds, firstResult, maxResults)
}
