/*
 * Koin factory that assembles a paged sections source from three inputs: subscriber-context
 * sections and rental sections resolved by qualifier, plus a public sections loader built from the
 * caller's batching parameters. The combined source is set to invalidate on profile change and
 * then wrapped with error logging.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.PagedDataSource
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.model.repository.UserAwareSectionsDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object UserAwareSectionsFactory : (Scope, ParametersHolder) -> PagedDataSource<List<Section>> {
  override fun invoke(scope: Scope, params: ParametersHolder): PagedDataSource<List<Section>> {
    // Both parameters must be Ints, given in this order: batch size first, then where the batch
    // transition starts.
    val (batchSize: Int, batchTransitionStartsAt: Int) = params

    val subscriberContextDataSource = scope.get<DataSource<List<Section>>>(named("subscriber_context"))
    val rentalsDataSource = scope.get<DataSource<List<Section>>>(named("Rental"))

    val source = UserAwareSectionsDataSource(
      subscriberContext = subscriberContextDataSource,
      public = scope.sectionsLoader(batchSize, batchTransitionStartsAt),
      rental = rentalsDataSource,
    )
    // Invalidation is registered on the unwrapped source, before the logging wrapper is applied.
    source.invalidateOnProfileChange()
    return source.attachErrorLogging() as PagedDataSource<List<Section>>
  }
}
