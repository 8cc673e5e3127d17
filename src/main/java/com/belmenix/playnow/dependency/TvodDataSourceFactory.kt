/*
 * Builds the TVOD data source for one product: UserAwareTvodDetailsDataSource gets the id from the
 * first parameter, the source resolved under the "subscriber_context" qualifier as its
 * authenticated source, and a TvodSourceProvider over this scope.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.common.dto.Tvod
import com.belmenix.playnow.model.repository.UserAwareTvodDetailsDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object TvodDataSourceFactory : (Scope, ParametersHolder) -> DataSource<Tvod> {
    override fun invoke(scope: Scope, ph: ParametersHolder) = UserAwareTvodDetailsDataSource(
        productId = ph.component1<Long>(),
        authenticatedSource = scope.get(named("subscriber_context")),
        tvods = TvodSourceProvider(scope)
    ).attachErrorLogging() as DataSource<Tvod>
}
