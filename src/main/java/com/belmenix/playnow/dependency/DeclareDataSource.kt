package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.dsl.module
import org.koin.mp.KoinPlatformTools
import qualifier.InstanceQualifier

/**
 * Koin definition that gives each distinct parameter set its own lazily created singleton
 * DataSource.
 */
class DeclareDataSource(
    private val qualifier: Qualifier?,
    private val definition: Scope.(ParametersHolder) -> DataSource<*>,
) : Function2<Scope, ParametersHolder, DataSource<*>> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DataSource<*> {
        val instanceQualifier = InstanceQualifier(qualifier, parametersHolder)
        // One singleton per qualifier and parameters; loading fails when it is already registered.
        try {
            val instanceModule = module {
                single(
                    qualifier = instanceQualifier,
                    definition = definition,
                )
            }
            // Overriding is disallowed, so an instance already registered under this qualifier is
            // kept, not replaced.
            KoinPlatformTools.defaultContext().get().loadModules(listOf(instanceModule), false)
        } catch (_: Exception) {
        }
        // The definition first runs here and receives these same parameters.
        return scope.get(parameters = { parametersHolder }, clazz = DataSource::class, qualifier = instanceQualifier)
    }
}
