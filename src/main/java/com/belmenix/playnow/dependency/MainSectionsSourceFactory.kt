/*
 * Koin definition for the paged main section source. It is configured by three positional
 * parameters supplied at injection time: a per-section limit list, a prioritized section count and
 * a subscriber prioritized play value. All three are nullable and are forwarded unchanged.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PagedDataSource
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.model.repository.PagedSectionsDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MainSectionsSourceFactory :
    (Scope, ParametersHolder) -> PagedDataSource<List<Section>> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): PagedDataSource<List<Section>> {
        // Callers must pass the values at indexes 0, 1 and 2 in exactly this order, and any of
        // them may be null.
        val limitForSectionList: List<Int>? = params[0]
        val prioritizedSectionCount: Int? = params[1]
        val subscriberPrioritizedPlay: Int? = params[2]
        return PagedSectionsDataSource(
            api = scope.get(),
            section = Section.Label.MAIN,
            limitForSection = limitForSectionList,
            prioritizedSectionCount = prioritizedSectionCount,
            subscriberPrioritizedPlay = subscriberPrioritizedPlay
        ).errorLogging() as PagedDataSource<List<Section>>
    }
}
