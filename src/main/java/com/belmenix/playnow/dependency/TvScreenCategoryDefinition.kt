package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.Category
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.parametersOf

// Parameters for the category section source, restricted to live content.
val TvScreenCategoryDefinition: ParametersDefinition = {
    parametersOf(Category.Type.LIVE)
}
