/*
 * Koin definition for reminders that builds a RemindersRepository from the resolved
 * SubscriberController and PlayNowApi and passes it to registerRepository. It then returns the
 * repository through wrapDataSource, typed as a Long-keyed repository of Reminder that accepts
 * AddReminder.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.repository.UniqueElementRepository
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.subscriber.dto.AddReminder
import com.belmenix.playnow.api.v2.subscriber.dto.Reminder
import com.belmenix.playnow.model.repository.RemindersRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import subscriber.SubscriberController

internal object DataModuleDefinition38 :
    Function2<Scope, ParametersHolder, UniqueElementRepository<Long, Reminder, AddReminder>> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): UniqueElementRepository<Long, Reminder, AddReminder> {
        val repository = RemindersRepository(scope.get<SubscriberController>(), scope.get<PlayNowApi>())
        // registerRepository receives the unwrapped instance, not the wrapper this definition
        // returns.
        registerRepository(repository)
        return wrapDataSource(repository) as UniqueElementRepository<Long, Reminder, AddReminder>
    }
}
