/*
 * Creates the favourites list repository of Long values from the subscriber controller and the
 * PlayNow API, both resolved from the Koin scope.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.repository.ListRepository
import com.belmenix.playnow.model.repository.FavouritesRepository
import subscriber.SubscriberController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FavouritesRepositoryFactory : (Scope, ParametersHolder) -> ListRepository<Long> {
    override fun invoke(scope: Scope, it: ParametersHolder): ListRepository<Long> = with(scope) {
        // invalidateOnLogout runs on the new repository before attachErrorLogging, and that result
        // is cast to ListRepository<Long>.
        FavouritesRepository(
            subscribers = get<SubscriberController>(),
            playNowApi = get()
        ).apply { invalidateOnLogout() }
            .attachErrorLogging() as ListRepository<Long>
    }
}
