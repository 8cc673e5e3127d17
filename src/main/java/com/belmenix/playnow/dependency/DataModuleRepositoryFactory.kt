/*
 * Resolves a LiveRepository keyed by a base qualifier plus the call's parameters: each invoke
 * binds the wrapped definition as a singleton in the global Koin context under an
 * InstanceQualifier, then fetches it from the given scope.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.model.repository.LiveRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.dsl.module
import org.koin.mp.KoinPlatformTools
import qualifier.InstanceQualifier

class DataModuleRepositoryFactory(
    private val qualifier: Qualifier?,
    private val definition: (Scope, ParametersHolder) -> LiveRepository
) : (Scope, ParametersHolder) -> LiveRepository {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): LiveRepository {
        val instanceQualifier = InstanceQualifier(this.qualifier, parametersHolder)
        // Registers the definition as a singleton under the instance qualifier; a failed registration is ignored
        try {
            KoinPlatformTools.defaultContext().get().loadModules(
                listOf(module(moduleDeclaration = DataModuleRegisterRepository(instanceQualifier, definition))),
                false
            )
        } catch (e: Exception) {
        }
        // The definition sees the forwarded parameters only on the first get for an equal
        // qualifier; since it is a singleton, later calls return the cached repository.
        return scope.get(
            clazz = LiveRepository::class,
            qualifier = instanceQualifier,
            parameters = DataModuleRepositoryParameters(parametersHolder)
        )
    }
}
