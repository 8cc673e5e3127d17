// Koin's internal registration members are used the same way its inline `single` uses them.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.registry.ScopeRegistry
import org.koin.core.scope.Scope
import qualifier.InstanceContext

/**
 * Factory definition that registers a singleton qualified by the given parameters
 * and then resolves it from the scope.
 */
internal class DefineDataSourceSingleton(
    private val qualifier: org.koin.core.qualifier.Qualifier?,
    private val definition: Function2<Scope, org.koin.core.parameter.ParametersHolder, DataSource<*>>
) : Function2<Scope, org.koin.core.parameter.ParametersHolder, DataSource<*>> {
    /**
     * Registers a root-scope singleton DataSource under a key derived from the qualifier and
     * parameters, then returns the instance for that key. The definition lambda runs only when no
     * singleton already exists under an equal key.
     */
    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): DataSource<*> {
        // The key combines the qualifier, which may be null, with this call's parameters, so
        // different parameter sets map to separate singletons.
        val instanceQualifier = InstanceContext(qualifier, parameters)

        try {
            // Modules load into the global default Koin context, not into the scope argument. With
            // overriding disabled, a duplicate key raises an exception that is swallowed below.
            org.koin.mp.KoinPlatformTools.defaultContext().get().loadModules(
                listOf(
                    org.koin.dsl.module {
                        val scopeQualifier = ScopeRegistry.rootScopeQualifier
                        val beanDefinition = BeanDefinition(
                            scopeQualifier,
                            DataSource::class,
                            instanceQualifier,
                            definition,
                            Kind.Singleton,
                            emptyList()
                        )
                        val factory = SingleInstanceFactory(beanDefinition)
                        // Indexes the factory by type, qualifier and root scope qualifier so Koin
                        // can find it by those three values.
                        indexPrimaryType(factory)
                        if (_createdAtStart) {
                            prepareForCreationAtStart(factory)
                        }
                        Pair(this, factory)
                    }
                ),
                false
            )
        } catch (e: Exception) {
            /* Ignore error */
        }

        // Resolves through the given scope with the same parameters; the definition sees them only
        // when the singleton is first built.
        return scope.get(DataSource::class, instanceQualifier) { parameters }
    }
}
