/*
 * Derives a single-packet data source from the list source qualified "user_packets". The packet id
 * is passed on to that source, and its list is mapped to the first packet whose id matches.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.map
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import app.catalog.items.UserPacket
import org.koin.core.scope.Scope

internal object UserPacketsDataSourceDefinition : (Scope, ParametersHolder) -> DataSource<UserPacket> {
    override operator fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): DataSource<UserPacket> {
        val (packetId: Long) = params
        // A null list, or a list with no packet of this id, maps to null rather than failing.
        return attachErrorLogging(
            scope
                .get<DataSource<List<UserPacket>>>(
                    qualifier = named("user_packets"),
                    parameters = { parametersOf(packetId) },
                ).map { it?.firstOrNull { packet -> packet.id == packetId } }
        ) as DataSource<UserPacket>
    }
}
