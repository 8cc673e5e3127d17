package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.SortType
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/**
 * The parameters of one VOD catalog page source; any of them may be null (all categories, the
 * default order or sort).
 */
class VodProductsParameters(
    private val categorySlug: String?,
    private val order: OrderType?,
    private val sort: SortType?
) : () -> ParametersHolder {
    /**
     * The order must match what the definition reads: category, then order, then sort.
     */
    override fun invoke(): ParametersHolder = parametersOf(categorySlug, order, sort)
}
