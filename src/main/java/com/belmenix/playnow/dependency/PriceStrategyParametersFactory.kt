/*
 * Supplies a possibly null list of price strategy ids as a single Koin parameter when invoked.
 */
package com.belmenix.playnow.dependency

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

class PriceStrategyParametersFactory(
    private val priceStrategyIds: List<Long>?
) : () -> ParametersHolder {
    override fun invoke() = parametersOf(priceStrategyIds)
}
