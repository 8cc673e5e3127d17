/*
 * Holds a category slug plus order and sort choices and hands them to Koin as injection parameters
 * each time it is invoked.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.SortType
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal class CategorySlugParameters(
  private val categorySlug: String,
  private val order: OrderType,
  private val sort: SortType,
) : Function0<ParametersHolder> {
  /**
   * Each call builds a fresh holder, and because Koin parameters are positional, the receiver must
   * read slug, order and sort in this order.
   */
  override fun invoke(): ParametersHolder = parametersOf(categorySlug, order, sort)
}
