/*
 * Builds the Koin definition for candy menu entries: a CandyBannerDataSource fed by the
 * candy_shop_documents dependency, resolved with the banner_points_box key, and by the shared Json
 * instance. It is returned with error logging attached.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.model.candy.CandyBannerDataSource
import com.belmenix.playnow.model.candy.CandyMenuEntryDto
import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object CandyMenuEntriesDefinition : (Scope, ParametersHolder) -> DataSource<List<CandyMenuEntryDto>> {
    override fun invoke(scope: Scope, it: ParametersHolder): DataSource<List<CandyMenuEntryDto>> {
        val source = CandyBannerDataSource(
            scope.get(named("candy_shop_documents"), BannerPointsBoxParams),
            scope.get<Json>()
        )
        // This is registered on the raw source, before the error-logging wrapper is added.
        source.invalidateOnLogout()
        return source.attachErrorLogging() as DataSource<List<CandyMenuEntryDto>>
    }
}
