/*
 * Resolves a PagedDataSource2 for each parameter set. It first loads a module built by
 * DataModuleMulti3Module into the default Koin context, then fetches from the given scope under an
 * InstanceQualifier made of the base qualifier and the parameters. The definition runs inside
 * Koin's singleton factory, so for a given registered qualifier the instance is built only once.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PagedDataSource2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.dsl.module
import org.koin.mp.KoinPlatformTools
import qualifier.InstanceQualifier

class DataModuleMulti3 : (Scope, ParametersHolder) -> PagedDataSource2<*> {
    val qualifier: Qualifier
    val definition: (Scope, ParametersHolder) -> PagedDataSource2<*>

    constructor(qualifier: Qualifier, definition: (Scope, ParametersHolder) -> PagedDataSource2<*>) {
        this.qualifier = qualifier
        this.definition = definition
    }

    override operator fun invoke(
        scope: Scope, parametersHolder: ParametersHolder,
    ): PagedDataSource2<*> {
        val instanceQualifier = InstanceQualifier(qualifier, parametersHolder)
        // Registers a singleton bound to these parameters; loading errors are ignored.
        try {
            // The false argument forbids overriding: a repeat registration under an equal
            // qualifier throws, is caught, and the existing definition is kept.
            KoinPlatformTools.defaultContext().get().loadModules(
                listOf(
                    module(
                        moduleDeclaration = DataModuleMulti3Module(
                            instanceQualifier,
                            definition,
                        )
                    )
                ), false
            )
        } catch (_: Exception) {
        }
        return scope.get(
            clazz = PagedDataSource2::class,
            qualifier = instanceQualifier,
            parameters = DataModuleMulti3Parameters(parametersHolder),
        )
    }
}
