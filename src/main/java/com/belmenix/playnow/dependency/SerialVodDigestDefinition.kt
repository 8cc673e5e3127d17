/*
 * Koin definition that builds a paged source of VOD digests for both VOD and SERIAL types,
 * optionally limited to one streamer. The caller's parameters pick the streamer and the order and
 * sort settings. The source is turned into a PagedDataSource with the Application and wrapped by
 * logged().
 */
package com.belmenix.playnow.dependency

import android.app.Application
import com.belmenix.common.data.source.PagedDataSource
import com.belmenix.common.data.source.createDataSource
import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.SortType
import com.belmenix.playnow.api.v2.common.dto.VodDigest
import com.belmenix.playnow.api.v2.common.dto.VodType
import com.belmenix.playnow.model.repository.SerialVodDigestSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SerialVodDigestDefinition : (Scope, ParametersHolder) -> PagedDataSource<PagedList<VodDigest>> {
    override operator fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): PagedDataSource<PagedList<VodDigest>> {
        // Parameters are read by position, so callers must pass a nullable streamer id, then
        // OrderType, then SortType, in that order.
        val (streamerId: String?, orderType: OrderType, sortType: SortType) = parametersHolder

        // A null streamer id gives null streamerIds rather than an empty list, and a non-null one
        // gives a one-element list; the types are always VOD and SERIAL.
        return SerialVodDigestSource(
            apiService = scope.get(),
            streamerIds = streamerId?.let { listOf(it) },
            types = listOf(VodType.VOD, VodType.SERIAL),
            orderType = orderType,
            sortType = sortType,
        ).createDataSource(scope.get<Application>())
            .logged() as PagedDataSource<PagedList<VodDigest>>
    }
}
