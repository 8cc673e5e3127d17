/*
 * Koin definition that builds a paged section source fixed to one section label. It fetches
 * through the API resolved from the scope and is wrapped by errorLogging.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PagedDataSource
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.model.repository.PagedSectionsDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HboSectionsSourceFactory :
    (Scope, ParametersHolder) -> PagedDataSource<List<Section>> {
    /**
     * The parameters are ignored, and each invocation constructs a new source.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): PagedDataSource<List<Section>> {
        return PagedSectionsDataSource(api = scope.get(), section = Section.Label.HBO)
            .errorLogging() as PagedDataSource<List<Section>>
    }
}
