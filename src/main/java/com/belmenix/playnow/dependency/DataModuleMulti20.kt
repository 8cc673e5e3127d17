/*
 * Does the same as the paged variant, but for plain DataSource values: invoke registers a
 * root-scope singleton through DataModuleMulti20Module, then resolves it from the given scope,
 * with DataModuleMulti20Parameters carrying the same holder. Because the factory is a singleton,
 * the definition runs at most once per registered qualifier, and later calls that map to that
 * qualifier get the cached instance.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.dsl.module
import org.koin.mp.KoinPlatformTools
import qualifier.InstanceQualifier

/**
 * Resolves DataSource after registering a singleton keyed by the base qualifier plus the call's
 * parameters.
 */
class DataModuleMulti20 : (Scope, ParametersHolder) -> DataSource<*> {
    val qualifier: Qualifier
    val definition: (Scope, ParametersHolder) -> DataSource<*>

    constructor(qualifier: Qualifier, definition: (Scope, ParametersHolder) -> DataSource<*>) {
        this.qualifier = qualifier
        this.definition = definition
    }

    override operator fun invoke(
        scope: Scope, parametersHolder: ParametersHolder,
    ): DataSource<*> {
        val instanceQualifier = InstanceQualifier(qualifier, parametersHolder)
        // Registers a singleton bound to these parameters; loading errors are ignored.
        try {
            // With overriding disallowed, a second load for an equal qualifier fails and is
            // swallowed, so the first definition stays.
            KoinPlatformTools.defaultContext().get().loadModules(
                listOf(
                    module(
                        moduleDeclaration = DataModuleMulti20Module(
                            instanceQualifier,
                            definition,
                        )
                    )
                ), false
            )
        } catch (_: Exception) {
        }
        return scope.get(
            clazz = DataSource::class, qualifier = instanceQualifier,
            parameters = DataModuleMulti20Parameters(parametersHolder),
        )
    }
}
