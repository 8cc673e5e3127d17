package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import org.koin.core.definition.Definition
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.dsl.module
import org.koin.mp.KoinPlatformTools
import qualifier.ParametersQualifier

/**
 * Works as a Koin definition lambda, resolving a DataSource registered per
 * qualifier-and-parameters pair.
 */
internal class DataSourceFactory(
    private val qualifier: Qualifier,
    private val definition: Definition<DataSource<*>>
) : (Scope, ParametersHolder) -> DataSource<*> {
    override fun invoke(scope: Scope, params: ParametersHolder): DataSource<*> {
        // Distinct parameter sets get distinct qualifiers, so each set has its own factory entry.
        val providerQualifier = ParametersQualifier(qualifier, params)
        // Registers the definition under a qualifier tied to these parameters; a failed registration is ignored.
        try {
            KoinPlatformTools.defaultContext().get().loadModules(
                listOf(
                    module {
                        factory(providerQualifier, definition)
                    }
                ),
                allowOverride = false
            )
        } catch (e: Exception) {
        }
        // The parameters are passed again so the registered definition receives them.
        return scope.get<DataSource<*>>(providerQualifier) { params }
    }
}
