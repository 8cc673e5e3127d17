/*
 * Koin definition that ignores its parameters and builds a PaymentsRepository over the resolved
 * SubscriberController, returning it through wrapDataSource as a data source of payment lists.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.common.dto.Payment
import com.belmenix.playnow.model.repository.PaymentsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import subscriber.SubscriberController

internal object DataModuleDefinition37 : Function2<Scope, ParametersHolder, DataSource<List<Payment>>> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DataSource<List<Payment>> =
        wrapDataSource(PaymentsRepository(scope.get<SubscriberController>())) as DataSource<List<Payment>>
}
