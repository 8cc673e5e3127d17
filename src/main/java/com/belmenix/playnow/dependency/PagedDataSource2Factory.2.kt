// Koin's internal registration members are used the same way its inline `single` uses them.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PagedDataSource2
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Definition
import org.koin.core.definition.Kind
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.registry.ScopeRegistry
import org.koin.core.scope.Scope
import org.koin.dsl.module
import org.koin.mp.KoinPlatformTools
import qualifiers.ParametersQualifier

/**
 * Registers on demand a PagedDataSource2 singleton per parameter set, then resolves it.
 */
class PagedDataSource2Factory(
    private val qualifier: Qualifier,
    private val definition: Definition<Any>,
) : (Scope, ParametersHolder) -> Any {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any {

        // Base qualifier plus parameters form the key, so each parameter set gets its own
        // singleton.
        val instanceQualifier = ParametersQualifier(qualifier, parametersHolder)

        try {
            // false forbids overriding, so a key already registered keeps its first instance.
            KoinPlatformTools.defaultContext().get().loadModules(
                listOf(
                    module {
                        val beanDefinition = BeanDefinition(
                            ScopeRegistry.rootScopeQualifier,
                            PagedDataSource2::class,
                            instanceQualifier,
                            definition,
                            Kind.Singleton,
                            emptyList()
                        )
                        val factory = SingleInstanceFactory(beanDefinition)
                        indexPrimaryType(factory)
                        if (_createdAtStart) prepareForCreationAtStart(factory)
                        Pair(this, factory)
                    }
                ),
                false
            )
        }catch (e: Exception){
            // Ignored Exception.
        }

        // Parameters reach the definition only on first creation; later calls get the cached
        // instance.
        return scope.get(
            PagedDataSource2::class,
            instanceQualifier,
            ParametersHolderProvider(parametersHolder)
        )
    }
}
