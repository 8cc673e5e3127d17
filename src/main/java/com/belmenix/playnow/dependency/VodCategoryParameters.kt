package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.Category
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/** The category type handed to the category section definition (VOD screens pass theirs). */
class VodCategoryParameters(private val type: Category.Type) : () -> ParametersHolder {
    override fun invoke(): ParametersHolder = parametersOf(type)
}
