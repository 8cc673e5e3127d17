/*
 * Koin definition for a paged data source of sections labelled TVOD, built over the resolved
 * ApiService and returned through wrapDataSource.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PagedDataSource
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.model.repository.PagedSectionsDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import service.ApiService

internal object DataModuleDefinition4 :
    Function2<Scope, ParametersHolder, PagedDataSource<List<Section>>> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PagedDataSource<List<Section>> =
        wrapDataSource(
            PagedSectionsDataSource(
                preferredSectionTypes = parameters.elementAt(0, List::class),
                apiService = scope.get<ApiService>(),
                label = Section.Label.TVOD,
            )
        ) as PagedDataSource<List<Section>>
}
