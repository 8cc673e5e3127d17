/*
 * Always supplies Category.Type.LIVE as the single injection parameter; as an object, one instance
 * serves every lookup.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.Category
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal object TvTabCategoryParametersFactory : () -> ParametersHolder {
    override fun invoke(): ParametersHolder = parametersOf(Category.Type.LIVE)
}
