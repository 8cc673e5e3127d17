/*
 * Resolves a DataSource for each parameter set. Each call registers the definition in the global
 * Koin context under a qualifier built from the call's parameters, then fetches it through the
 * caller's scope.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import org.koin.core.definition.Definition
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.dsl.module
import org.koin.mp.KoinPlatformTools
import qualifier.ParametersQualifier

internal class DataSourceFactory12(
    private val qualifier: Qualifier,
    private val definition: Definition<DataSource<*>>
) : (Scope, ParametersHolder) -> DataSource<*> {
    override fun invoke(factory: Scope, parametersHolder: ParametersHolder): DataSource<*> {
        val mappedQualifier = ParametersQualifier(qualifier, parametersHolder)
        try {
            // This must run before the lookup below. Passing false forbids overriding, so the
            // first registration for a qualifier is the one kept.
            KoinPlatformTools.defaultContext().get().loadModules(listOf(module(moduleDeclaration = RegisterDataSourceDefinition12(mappedQualifier, definition))), false)
        } catch (e: Exception) {
            // Loading fails when the definition is already registered; the existing one is used.
        }
        // The same parameters are passed on, so the definition receives them when Koin builds the
        // instance.
        return factory.get(
            DataSource::class,
            mappedQualifier,
            ParametersHolderProvider12(parametersHolder)
        )
    }
}
