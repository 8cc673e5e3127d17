/*
 * Builds the Koin definition for a single Tvod data source from three positional parameters. It
 * wraps a TvodDataSource in attachErrorLogging and casts the result back to DataSource<Tvod>.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.common.dto.Tvod
import com.belmenix.playnow.model.repository.TvodDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TvodSourceDefinition : (Scope, ParametersHolder)
-> DataSource<Tvod> {
    override operator fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): DataSource<Tvod> {
        // The order is id, price strategy ids, then wallet flag, and of these only the id is typed
        // non-null.
        val (tvodId: Long, priceStrategyIds: List<Long>?, activeWallet: Boolean?) = params
        return attachErrorLogging(
            TvodDataSource(
                scope.get(),
                tvodId,
                priceStrategyIds,
                activeWallet,
            )
        ) as DataSource<Tvod>
    }
}
