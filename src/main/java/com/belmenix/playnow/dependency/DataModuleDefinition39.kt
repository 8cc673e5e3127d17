/*
 * Koin definition that joins two bindings, "reminders" and "epg_items", into an
 * EpgItemRemindersRepository. It returns that repository through wrapDataSource as a Long-keyed
 * repository of EpgItemReminder that accepts ComplexEpg.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.repository.UniqueElementRepository
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.model.repository.EpgItemRemindersRepository
import app.catalog.items.EpgItemReminder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object DataModuleDefinition39 :
    Function2<Scope, ParametersHolder, UniqueElementRepository<Long, EpgItemReminder, ComplexEpg>> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): UniqueElementRepository<Long, EpgItemReminder, ComplexEpg> =
        wrapDataSource(
            EpgItemRemindersRepository(
                remindersRepository = scope.get(named("reminders")),
                epgItemsRepository = scope.get(named("epg_items"))
            )
        ) as UniqueElementRepository<Long, EpgItemReminder, ComplexEpg>
}
