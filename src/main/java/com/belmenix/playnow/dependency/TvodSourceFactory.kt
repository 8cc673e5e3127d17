/*
 * Gives callers a plain three-argument function for getting a Tvod data source. Each call asks the
 * held Koin scope for the definition qualified "tvod_details" and hands its arguments on as
 * parameters.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.common.dto.Tvod
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class TvodSourceFactory(
    private val scope: Scope
) : (Long, List<Long>?, Boolean?) -> DataSource<Tvod> {
    /**
     * The arguments go to parametersOf in the same order that TvodSourceDefinition destructures
     * them, so reordering only one side would mismatch them.
     */
    override operator fun invoke(
        tvodId: Long,
        priceStrategyIds: List<Long>?,
        activeWallet: Boolean?
    ): DataSource<Tvod> = scope.get(
        qualifier = named("tvod_details"),
        parameters = {
            parametersOf(
                tvodId,
                priceStrategyIds,
                activeWallet
            )
        }
    )
}
