/*
 * Builds a LiveRepository for one live stream from the scope's API, then wraps it with error
 * logging.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.model.repository.LiveRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LiveRepositoryDefinition : (Scope, ParametersHolder) -> LiveRepository {
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): LiveRepository {
        // Destructuring takes the first injection parameter as the live id, so callers must pass
        // it first.
        val (liveId: Long) = parameters
        return LiveRepository(api = scope.get(), liveId = liveId).errorLogging()
    }
}
