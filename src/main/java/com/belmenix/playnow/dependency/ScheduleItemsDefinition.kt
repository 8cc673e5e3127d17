/*
 * Koin factory that builds a schedule-items data source for a single channel and attaches error
 * logging, with the channel id taken from the first injection parameter.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.common.dto.ScheduleItem
import com.belmenix.playnow.model.repository.ScheduleItemsDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScheduleItemsDefinition : (Scope, ParametersHolder) -> DataSource<List<ScheduleItem>> {

  override fun invoke(scope: Scope, params: ParametersHolder): DataSource<List<ScheduleItem>> {
    // The id must be passed as a Long; a boxed Int does not match and resolution fails.
    val (channelId: Long) = params

    return ScheduleItemsDataSource(
      api = scope.get(),
      channelId = channelId,
    ).attachErrorLogging() as DataSource<List<ScheduleItem>>
  }
}
