/*
 * Koin factory that builds the API-info data source from the API client the scope resolves, then
 * wraps it with error logging before returning it.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.misc.dto.ApiInfo
import com.belmenix.playnow.model.repository.ApiInfoDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ApiInfoDefinition : (Scope, ParametersHolder) -> DataSource<ApiInfo> {
  override fun invoke(scope: Scope, it: ParametersHolder): DataSource<ApiInfo> =
    ApiInfoDataSource(
      apiInfoApi = scope.get(),
    ).attachErrorLogging() as DataSource<ApiInfo>
}
