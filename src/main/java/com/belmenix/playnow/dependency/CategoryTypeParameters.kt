/*
 * Wraps a single Category.Type so that invoking it gives Koin that type as the only injection
 * parameter.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.Category
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal class CategoryTypeParameters(private val categoryType: Category.Type) : Function0<ParametersHolder> {
  override fun invoke(): ParametersHolder = parametersOf(categoryType)
}
