/*
 * Koin definition for the paged TVOD section source. Only the per-section limit list can be
 * configured, and it is taken from the injection parameters.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PagedDataSource
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.model.repository.PagedSectionsDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object TvodSectionsSourceFactory : (Scope, ParametersHolder) -> PagedDataSource<List<Section>> {
    override fun invoke(scope: Scope, params: ParametersHolder): PagedDataSource<List<Section>> {
        // The limit list is read from index 0 and may be null. It is passed straight to
        // limitForSection.
        val limitForSectionList: List<Int>? = params[0]
        return PagedSectionsDataSource(
            api = scope.get(),
            section = Section.Label.TVOD,
            limitForSection = limitForSectionList
        ).errorLogging() as PagedDataSource<List<Section>>
    }
}
