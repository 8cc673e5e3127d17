package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.SortType
import functions.ValueSupplier
import params.ParamsFactory

class SortedListSupplier(
    private val category: String,
    private val order: OrderType,
    private val sort: SortType,
    private val index: Int,
) : ValueSupplier<Any?> {
    /**
     * Every index yields the same parameters, in the order category, order, sort.
     */
    override fun invoke(): Any? = when (index) {
        0 -> ParamsFactory.of(category, order, sort)
        else -> ParamsFactory.of(category, order, sort)
    }
}
