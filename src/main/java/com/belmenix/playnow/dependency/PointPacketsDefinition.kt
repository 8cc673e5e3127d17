/*
 * Koin definition that builds a Retrofit-backed point packets data source from a packet
 * controller, UI executor and logger resolved from the scope, and returns it wrapped with error
 * logging.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.model.repository.candy.RetrofitPointPacketsDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PointPacketsDefinition : (Scope, ParametersHolder) -> DataSource<List<PacketDigest>> {
    /**
     * The parameters holder is unused, and each constructor argument is resolved from the scope by
     * type.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): DataSource<List<PacketDigest>> =
        RetrofitPointPacketsDataSource(
            packetController = scope.get(),
            uiExecutor = scope.get(),
            logger = scope.get()
        ).withErrorLogging() as DataSource<List<PacketDigest>>
}
