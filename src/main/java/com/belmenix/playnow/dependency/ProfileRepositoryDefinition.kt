/*
 * Koin definition that builds a profile repository from the subscriber API resolved from the
 * scope, ignoring any parameters.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.model.repository.ProfileRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ProfileRepositoryDefinition : (Scope, ParametersHolder) -> ProfileRepository {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ProfileRepository =
        ProfileRepository(subscriberApi = scope.get())
}
