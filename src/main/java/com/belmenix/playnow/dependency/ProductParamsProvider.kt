/*
 * Supplies injection parameters for a product lookup, the VOD_SERIAL entity type first and the
 * product id second, rebuilt on each call.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.EntityType
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal class ProductParamsProvider(
    private val productId: Long
) : () -> ParametersHolder {
    override fun invoke() = parametersOf(EntityType.VOD_SERIAL, productId)
}
