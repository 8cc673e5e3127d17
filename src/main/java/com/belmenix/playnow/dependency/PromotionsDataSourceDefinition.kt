/*
 * Koin factory that creates a promotions data source from the scope's API client and wraps it with
 * a minimum refresh delay of 15 minutes. No error-logging wrapper is attached here.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.util.minrefreshdelay.withMinimumRefreshDelay
import com.belmenix.playnow.api.v2.common.dto.Promotion
import com.belmenix.playnow.model.repository.PromotionsDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.threeten.bp.Duration

object PromotionsDataSourceDefinition : (Scope, ParametersHolder) -> DataSource<List<Promotion>> {
  override fun invoke(scope: Scope, it: ParametersHolder): DataSource<List<Promotion>> =
    PromotionsDataSource(
      apiV2 = scope.get(),
    ).withMinimumRefreshDelay(Duration.ofMinutes(15)) as DataSource<List<Promotion>>
}
