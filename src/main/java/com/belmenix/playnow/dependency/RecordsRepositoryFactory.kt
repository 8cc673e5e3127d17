/*
 * Builds the records repository, keyed by Long with RecordItem elements, from the product
 * controller resolved in the Koin scope.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.repository.UniqueElementRepository
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.model.repository.RecordsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RecordsRepositoryFactory : (Scope, ParametersHolder) -> UniqueElementRepository<Long, RecordItem, Long> {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): UniqueElementRepository<Long, RecordItem, Long> = with(scope) {
        // apply keeps the repository as receiver, so invalidateOnLogout is called on it before
        // attachErrorLogging, and the third Long type argument is set by the cast.
        RecordsRepository(
            productController = get()
        ).apply { invalidateOnLogout() }
            .attachErrorLogging() as UniqueElementRepository<Long, RecordItem, Long>
    }
}
