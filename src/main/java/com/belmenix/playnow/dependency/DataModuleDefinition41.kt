/*
 * Koin definition that builds a RentalsRepository from the resolved SubscriberController and
 * PlayNowApi, registers it, then returns it through wrapDataSource as a data source of rental
 * lists.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.subscriber.dto.Rental
import com.belmenix.playnow.model.repository.RentalsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import subscriber.SubscriberController

internal object DataModuleDefinition41 :
    Function2<Scope, ParametersHolder, DataSource<List<Rental>>> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DataSource<List<Rental>> {
        val repository = RentalsRepository(scope.get<SubscriberController>(), scope.get<PlayNowApi>())
        // Registration takes the unwrapped repository, before it is wrapped, so the registered
        // object differs from the one returned.
        registerRepository(repository)
        return wrapDataSource(repository) as DataSource<List<Rental>>
    }
}
