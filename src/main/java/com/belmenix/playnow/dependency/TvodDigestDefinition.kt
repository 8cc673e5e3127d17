/*
 * Koin definition that builds a paged source of TVOD digests from the caller's streamer, order and
 * sort parameters. The source is turned into a PagedDataSource with the Application and then
 * wrapped by logged().
 */
package com.belmenix.playnow.dependency

import android.app.Application
import com.belmenix.common.data.source.PagedDataSource
import com.belmenix.common.data.source.createDataSource
import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.SortType
import com.belmenix.playnow.api.v2.common.dto.TvodDigest
import com.belmenix.playnow.model.repository.TvodDigestSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TvodDigestDefinition : (Scope, ParametersHolder) -> PagedDataSource<PagedList<TvodDigest>> {
    override operator fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): PagedDataSource<PagedList<TvodDigest>> {
        // Parameters are positional: a nullable streamer id, then OrderType, then SortType.
        val (streamerId: String?, orderType: OrderType, sortType: SortType) = parametersHolder

        // The streamer id is passed through unchanged, null included, and avoidOnDemandFilmSerials
        // is always true.
        return TvodDigestSource(
            apiService = scope.get(),
            streamerId = streamerId,
            orderType = orderType,
            sortType = sortType,
            avoidOnDemandFilmSerials = true,
        ).createDataSource(scope.get<Application>())
            .logged() as PagedDataSource<PagedList<TvodDigest>>
    }
}
