/*
 * Koin definition for the PLAY_KINO sections. Unlike the paged factories, it builds a non-paged
 * SectionsDataSource and returns it as a plain DataSource after errorLogging.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.model.repository.SectionsDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PlayKinoSectionsSourceFactory :
    (Scope, ParametersHolder) -> DataSource<List<Section>> {
    override fun invoke(scope: Scope, it: ParametersHolder): DataSource<List<Section>> {
        return SectionsDataSource(
            api = scope.get(), section = Section.Label.PLAY_KINO
        ).errorLogging() as DataSource<List<Section>>
    }
}
