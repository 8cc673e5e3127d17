/*
 * Creates LivesDataSourceImpl from the scope's API with isHandlingError set to false, registers it
 * for invalidation on profile change, and then wraps it with error logging.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.model.repository.LivesDataSourceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LivesDataSourceImplDefinition : (Scope, ParametersHolder) -> LivesDataSourceImpl {
    override fun invoke(scope: Scope, it: ParametersHolder): LivesDataSourceImpl =
        LivesDataSourceImpl(api = scope.get(), isHandlingError = false)
            .also(::invalidateOnProfileChange)
            .errorLogging()
}
