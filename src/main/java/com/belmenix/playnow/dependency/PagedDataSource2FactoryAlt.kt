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
 * Acts as a Koin definition body for PagedDataSource2. On each call it registers a root-scope
 * singleton under a qualifier built from this call's parameters, then resolves that singleton from
 * the calling scope.
 */
class PagedDataSource2FactoryAlt(
    private val qualifier: Qualifier,
    private val definition: Definition<Any>,
) : (Scope, ParametersHolder) -> Any {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any {

        // Built from both the fixed qualifier and the incoming parameters, so each set of
        // arguments gets its own registration key.
        val instanceQualifier = ParametersQualifier(qualifier, parametersHolder)

        try {
            // The false argument disables overriding. If loading throws, for example because this
            // qualifier is already registered, the exception is swallowed and the lookup below
            // still runs.
            KoinPlatformTools.defaultContext().get().loadModules(
                listOf(
                    module {
                        // Root scope, no secondary types, singleton kind: the same shape Koin's
                        // inline single builds.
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
                        // Eager creation only happens when the module itself is flagged to create
                        // at start.
                        if (_createdAtStart) prepareForCreationAtStart(factory)
                        Pair(this, factory)
                    }
                ),
                false
            )
        }catch (e: Exception){
            // Ignored Exception.
        }

        // The same parameters are passed on, so the definition receives them when the singleton is
        // first built.
        return scope.get(
            PagedDataSource2::class,
            instanceQualifier,
            ParametersHolderProvider(parametersHolder)
        )
    }
}
