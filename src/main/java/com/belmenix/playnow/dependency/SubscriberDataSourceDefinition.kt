/*
 * Provides the subscriber data source, built from the scope's API and exposed as a DataSource of
 * Subscriber.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.model.repository.SubscriberDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SubscriberDataSourceDefinition : (Scope, ParametersHolder) -> DataSource<Subscriber> {
    /**
     * Callers depend only on the DataSource interface, not on the concrete SubscriberDataSource.
     */
    override operator fun invoke(scope: Scope, it: ParametersHolder): DataSource<Subscriber> =
        SubscriberDataSource(playNowApi = scope.get()) as DataSource<Subscriber>
}
