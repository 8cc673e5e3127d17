package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.dsl.module
import org.koin.mp.KoinPlatformTools
import qualifier.InstanceQualifier

/**
 * Resolves one DataSource singleton per instance qualifier, declaring its definition in the
 * global Koin context on demand.
 */
internal class DataModuleMulti13(
    private val qualifier: Qualifier,
    private val definition: (Scope, ParametersHolder) -> DataSource<*>,
): (Scope, ParametersHolder) -> DataSource<*> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): DataSource<*> {
        InstanceQualifier(qualifier, params).let { instanceQualifier ->
            // Registers a singleton for this qualifier; a failed registration is ignored
            try {
                // Override is off, so loading again for an already registered qualifier throws and
                // the first singleton stays.
                KoinPlatformTools.defaultContext().get().loadModules(
                    modules = listOf(module(moduleDeclaration = DataModuleMulti13Definition(instanceQualifier, definition))),
                    allowOverride = false
                )
            }
            catch (_: Exception) {}
            // The singleton is built once, so params only reach the definition on the first get
            // for this qualifier.
            return scope.get(
                DataSource::class,
                instanceQualifier,
                DataModuleMulti13Params(params)
            )
        }
    }
}
