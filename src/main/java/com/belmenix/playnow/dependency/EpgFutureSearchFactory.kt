/*
 * Koin factory for a paged EPG search that is fixed to the FUTURE date filter. The caller supplies
 * the keyword, and error logging wraps the source.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PagedDataSource
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.SearchDateFilterType
import org.koin.core.scope.Scope
import unnamed.EpgSearchDataSource

internal object EpgFutureSearchFactory : (Scope, org.koin.core.parameter.ParametersHolder) -> PagedDataSource<PagedList<ProductDigest>> {
    /**
     * Callers must pass the keyword as parameter 0, and the product controller comes from the
     * scope. The cast gives the wrapped source the paged type that this function type promises.
     */
    override fun invoke(scope: Scope, params: org.koin.core.parameter.ParametersHolder) =
        EpgSearchDataSource(productController = scope.get(), dateFilterType = SearchDateFilterType.FUTURE, keyword = params.elementAt(0, String::class))
            .attachErrorLogging() as PagedDataSource<PagedList<ProductDigest>>
}
