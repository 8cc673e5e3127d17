/*
 * Resolves a PagedDataSource2 keyed by both a base qualifier and the call's parameters: each
 * invoke binds the wrapped definition as a singleton in the global Koin context under an
 * InstanceQualifier, then fetches it from the given scope.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PagedDataSource2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.dsl.module
import org.koin.mp.KoinPlatformTools
import qualifier.InstanceQualifier

class DataModuleDataSourceFactory(
    private val qualifier: Qualifier?,
    private val definition: (Scope, ParametersHolder) -> PagedDataSource2<*>
) : (Scope, ParametersHolder) -> PagedDataSource2<*> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): PagedDataSource2<*> {
        val instanceQualifier = InstanceQualifier(this.qualifier, parametersHolder)
        // Registers the definition as a singleton under the instance qualifier; a failed registration is ignored
        try {
            KoinPlatformTools.defaultContext().get().loadModules(
                listOf(module(moduleDeclaration = DataModuleRegisterDataSource(instanceQualifier, definition))),
                false
            )
        } catch (e: Exception) {
        }
        // The singleton definition runs only on first resolution, so the forwarded parameters
        // reach it once; later gets with an equal qualifier return the cached instance.
        return scope.get(
            clazz = PagedDataSource2::class,
            qualifier = instanceQualifier,
            parameters = DataModuleDataSourceParameters(parametersHolder)
        )
    }
}
