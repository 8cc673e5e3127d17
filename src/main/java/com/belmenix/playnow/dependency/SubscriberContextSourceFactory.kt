/*
 * Koin definition for the subscriber context source. It is built from the scope's PlayNowApi and
 * ignores its parameters.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import com.belmenix.playnow.model.repository.SubscriberContextDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SubscriberContextSourceFactory :
    (Scope, ParametersHolder) -> DataSource<SubscriberContext> {
    /**
     * Because apply keeps the source as its receiver, invalidateOnLogout runs on the unwrapped
     * instance before errorLogging wraps it.
     */
    override fun invoke(scope: Scope, it: ParametersHolder) =
        SubscriberContextDataSource(scope.get<PlayNowApi>())
            .apply { invalidateOnLogout() }
            .errorLogging() as DataSource<SubscriberContext>
}
