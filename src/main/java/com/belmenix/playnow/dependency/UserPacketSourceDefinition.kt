/*
 * Builds the user packet data source from the "packets" and "subscriber_context" qualified
 * dependencies plus the PlayNowApi, calls invalidateOnLogout on it, then returns the
 * attachErrorLogging result.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.model.repository.UserPacketsDataSource
import app.catalog.items.UserPacket
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Provides [UserPacketsDataSource] that allows to get the user's packets.
 */
internal class UserPacketSourceDefinition :
    (Scope, ParametersHolder) -> DataSource<List<UserPacket>> {

    override fun invoke(scope: Scope, params: ParametersHolder): DataSource<List<UserPacket>> {
        with(scope) {
            // The two qualified lookups take their types from the constructor's first two
            // parameters, so each qualifier must match a binding of that type.
            val userPacketsDataSource = UserPacketsDataSource(
                get(named("packets")),
                get(named("subscriber_context")),
                get<PlayNowApi>()
            )
            userPacketsDataSource.invalidateOnLogout()
            return userPacketsDataSource.attachErrorLogging()
        }
    }
}
