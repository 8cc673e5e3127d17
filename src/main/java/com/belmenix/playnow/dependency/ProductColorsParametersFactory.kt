/*
 * Wraps a product id as the single Koin injection parameter for the "product_colors" lookup.
 */
package com.belmenix.playnow.dependency

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal class ProductColorsParametersFactory(private val productId: Long) : () -> ParametersHolder {
    override fun invoke(): ParametersHolder = parametersOf(productId)
}
