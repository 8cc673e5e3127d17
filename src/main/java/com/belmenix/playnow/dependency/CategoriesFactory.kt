/*
 * Koin factory that builds a categories data source with error logging attached, and returns it as
 * a plain data source of category lists.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.common.dto.Category
import com.belmenix.playnow.model.repository.CategoriesDataSource
import org.koin.core.scope.Scope

internal object CategoriesFactory : (Scope, org.koin.core.parameter.ParametersHolder) -> DataSource<List<Category>> {
    /**
     * The API is resolved from the scope, and parameter 0 of the call parameters must hold the
     * Category.Type.
     */
    override fun invoke(scope: Scope, params: org.koin.core.parameter.ParametersHolder) =
        CategoriesDataSource(api = scope.get(), type = params.elementAt(0, Category.Type::class))
            .attachErrorLogging() as DataSource<List<Category>>
}
