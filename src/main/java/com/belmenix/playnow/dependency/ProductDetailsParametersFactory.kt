/*
 * Packs a product type and id as Koin injection parameters in that order: type at index 0, id at
 * index 1.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.EntityType
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal class ProductDetailsParametersFactory(
    private val productType: EntityType,
    private val productId: Long
) : () -> ParametersHolder {
    override fun invoke(): ParametersHolder = parametersOf(productType, productId)
}
