package com.belmenix.playnow.ui.common.details.product.tvod

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/**
 * Definition parameters of the fragment's TvodViewModel: the product id, read when the view model
 * is created.
 */
class CatalogCompanion(private val fragment: TvodFragment) : () -> ParametersHolder {
    override fun invoke(): ParametersHolder = parametersOf(fragment.productId)
}
