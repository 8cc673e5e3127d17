/*
 * Resolves a DataSource keyed by a base qualifier plus the call's parameters: each invoke binds
 * the wrapped definition as a singleton in the global Koin context under an InstanceQualifier,
 * then fetches it from the given scope.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.dsl.module
import org.koin.mp.KoinPlatformTools
import qualifier.InstanceQualifier

class DataModuleDataSourceProviderFactory(
    private val qualifier: Qualifier?,
    private val definition: (Scope, ParametersHolder) -> DataSource<*>
) : (Scope, ParametersHolder) -> DataSource<*> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DataSource<*> {
        val instanceQualifier = InstanceQualifier(this.qualifier, parametersHolder)
        // Registers the definition as a singleton under the instance qualifier; a failed registration is ignored
        try {
            KoinPlatformTools.defaultContext().get().loadModules(
                listOf(module(moduleDeclaration = DataModuleRegisterDataSourceProvider(instanceQualifier, definition))),
                false
            )
        } catch (e: Exception) {
        }
        // Because the binding is a singleton, the definition runs with these parameters only on
        // the first get for an equal qualifier; later calls reuse that instance.
        return scope.get(
            clazz = DataSource::class,
            qualifier = instanceQualifier,
            parameters = DataModuleDataSourceProviderParameters(parametersHolder)
        )
    }
}
