/*
 * Builds the device-list data source: a DevicesRepository given a dependency resolved from the
 * Koin scope, wrapped by attachErrorLogging and cast to the declared type, ignoring parameters.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.subscriber.dto.Device
import com.belmenix.playnow.model.repository.DevicesRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DevicesDataSourceFactory : (Scope, ParametersHolder) -> DataSource<List<Device>> {
    override fun invoke(scope: Scope, ph: ParametersHolder) =
        DevicesRepository(scope.get()).attachErrorLogging() as DataSource<List<Device>>
}
