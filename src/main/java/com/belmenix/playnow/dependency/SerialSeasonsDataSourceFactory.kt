/*
 * Builds the season list for a serial: it resolves the "product_details" data source for the id
 * given as first parameter, caches it, drops null details, extracts seasons and wraps the chain
 * with attachErrorLogging.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.filter
import com.belmenix.common.data.source.mapNotNull
import com.belmenix.common.data.source.withCache
import com.belmenix.playnow.api.v2.common.dto.ProductDetails
import com.belmenix.playnow.api.v2.common.dto.VodSeason
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object SerialSeasonsDataSourceFactory : (Scope, ParametersHolder) -> DataSource<List<VodSeason>> {
    override fun invoke(scope: Scope, ph: ParametersHolder) =
        scope.get<DataSource<ProductDetails>>(named("product_details"), ProductParamsProvider(ph.component1<Long>()))
            .withCache(
                scope.get(),
                5
            ).filter(ProductDetailsPresent)
            .mapNotNull(VodSeasonsOf)
            .attachErrorLogging() as DataSource<List<VodSeason>>
}
