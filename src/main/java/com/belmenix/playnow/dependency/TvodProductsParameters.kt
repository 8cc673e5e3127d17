/*
 * Packs category, order and sort into Koin parameters in that fixed order, so a definition that
 * reads them by position finds category first.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.SortType
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

class TvodProductsParameters(
    private val category: String,
    private val order: OrderType,
    private val sort: SortType
) : () -> ParametersHolder {
    override fun invoke(): ParametersHolder = parametersOf(category, order, sort)
}
