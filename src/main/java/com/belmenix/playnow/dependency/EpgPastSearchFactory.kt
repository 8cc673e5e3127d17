/*
 * Koin factory for a paged EPG search that matches EpgFutureSearchFactory except that it uses the
 * PAST date filter. Only the date filter differs between the two.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PagedDataSource
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.SearchDateFilterType
import org.koin.core.scope.Scope
import unnamed.EpgSearchDataSource

internal object EpgPastSearchFactory : (Scope, org.koin.core.parameter.ParametersHolder) -> PagedDataSource<PagedList<ProductDigest>> {
    /**
     * The keyword is read from parameter 0 as a String, and the product controller is resolved
     * from the scope. The cast restores the declared paged return type after logging is attached.
     */
    override fun invoke(scope: Scope, params: org.koin.core.parameter.ParametersHolder) =
        EpgSearchDataSource(productController = scope.get(), dateFilterType = SearchDateFilterType.PAST, keyword = params.elementAt(0, String::class))
            .attachErrorLogging() as PagedDataSource<PagedList<ProductDigest>>
}
