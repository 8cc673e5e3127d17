/*
 * Supplies Category.Type.TVOD as the only Koin parameter for the category source that
 * TvodCatalogViewModelDefinition resolves.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.Category
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

object TvodCategoryParameters : () -> ParametersHolder {
    override fun invoke(): ParametersHolder = parametersOf(Category.Type.TVOD)
}
