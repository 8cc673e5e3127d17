/*
 * Koin factory for a paged VOD search over one query string. It is built the same way as
 * TvodSearchFactory, but with the VOD data source.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PagedDataSource
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.model.repository.VodSearchDataSource
import org.koin.core.scope.Scope

internal object VodSearchFactory : (Scope, org.koin.core.parameter.ParametersHolder) -> PagedDataSource<PagedList<ProductDigest>> {
    /**
     * Parameter 0 must be the query String. The cast gives the logging-wrapped source the paged
     * type that this function type declares.
     */
    override fun invoke(scope: Scope, params: org.koin.core.parameter.ParametersHolder) =
        VodSearchDataSource(api = scope.get(), query = params.elementAt(0, String::class))
            .attachErrorLogging() as PagedDataSource<PagedList<ProductDigest>>
}
