/*
 * Wraps a category, an order and a sort into a Koin parameter holder in that order; any of them
 * may be null, and both index branches produce the same holder.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.SortType
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

class SortedListSupplier(
    private val category: String?,
    private val order: OrderType?,
    private val sort: SortType?,
    private val index: Int,
) : () -> ParametersHolder {
    override fun invoke(): ParametersHolder = when (index) {
        0 -> parametersOf(category, order, sort)
        else -> parametersOf(category, order, sort)
    }
}
