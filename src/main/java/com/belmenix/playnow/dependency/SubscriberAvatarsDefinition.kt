/*
 * Koin definition that builds a subscriber avatars repository from the scope's subscriber API and
 * returns it wrapped with error logging, typed as a data source of avatar lists.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.subscriber.dto.AvatarDto
import com.belmenix.playnow.model.repository.SubscriberAvatarsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SubscriberAvatarsDefinition : (Scope, ParametersHolder) -> DataSource<List<AvatarDto>> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DataSource<List<AvatarDto>> =
        SubscriberAvatarsRepository(subscriberApi = scope.get())
            .withErrorLogging() as DataSource<List<AvatarDto>>
}
