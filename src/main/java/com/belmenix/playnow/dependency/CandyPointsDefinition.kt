/*
 * Koin definition that builds a Retrofit-backed candy points data source from a controller,
 * executor and logger resolved from the scope, and returns it wrapped with error logging.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.candy.CandyPointsDto
import com.belmenix.playnow.model.repository.candy.RetrofitCandyPointsDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CandyPointsDefinition : (Scope, ParametersHolder) -> DataSource<List<CandyPointsDto>> {
    /**
     * The parameters holder is unused, and each constructor argument is resolved from the scope by
     * type.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): DataSource<List<CandyPointsDto>> =
        RetrofitCandyPointsDataSource(
            drabeVoController = scope.get(),
            executor = scope.get(),
            logger = scope.get()
        ).withErrorLogging() as DataSource<List<CandyPointsDto>>
}
