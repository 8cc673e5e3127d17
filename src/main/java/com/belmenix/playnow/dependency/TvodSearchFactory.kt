/*
 * Koin factory for a paged TVOD search over one query string. It returns a logging-wrapped source
 * of product digest pages.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PagedDataSource
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.model.repository.TvodSearchDataSource
import org.koin.core.scope.Scope

internal object TvodSearchFactory : (Scope, org.koin.core.parameter.ParametersHolder) -> PagedDataSource<PagedList<ProductDigest>> {
    /**
     * The query string comes from parameter 0 and the API from the scope. A new source is built
     * for every resolution, so each query gets its own paging state.
     */
    override fun invoke(scope: Scope, params: org.koin.core.parameter.ParametersHolder) =
        TvodSearchDataSource(api = scope.get(), query = params.elementAt(0, String::class))
            .attachErrorLogging() as PagedDataSource<PagedList<ProductDigest>>
}
