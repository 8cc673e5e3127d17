/*
 * Resolves a PagedDataSource2 for each set of parameters by registering a root-scope singleton on
 * demand and then looking it up. Each invoke builds an InstanceQualifier from the stored base
 * qualifier and the call's parameters. It loads a one-definition module into the default Koin
 * context through the nested module class, then fetches the instance under that qualifier, passing
 * the parameters on through the nested parameters class. Registration must come before the lookup,
 * because the definition exists only after loadModules has run.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PagedDataSource2
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.registry.ScopeRegistry
import org.koin.core.scope.Scope
import org.koin.dsl.module
import org.koin.mp.KoinPlatformTools
import qualifier.InstanceQualifier

class DataModuleMulti2 : (Scope, ParametersHolder) -> PagedDataSource2<*> {
    /**
     * Base qualifier from which every per-call InstanceQualifier is built.
     */
    val qualifier: Qualifier
    val definition: (Scope, ParametersHolder) -> PagedDataSource2<*>

    /**
     * Wraps an existing holder as the parameter lambda Koin expects, so the definition receives
     * the caller's parameters unchanged.
     */
    private class DataModuleMulti2Parameters(
        private val parametersHolder: ParametersHolder,
    ) : (() -> ParametersHolder) {
        override fun invoke(): ParametersHolder {
            return parametersHolder
        }
    }

    private class DataModuleMulti2Module(
        private val instanceQualifier: InstanceQualifier,
        private val definition: (Scope, ParametersHolder) -> PagedDataSource2<*>,
    ) : (Module) -> kotlin.Unit {
        /**
         * Indexes a singleton factory under PagedDataSource2 and the qualifier in the root scope.
         * Modules built in invoke keep the default createdAtStart, so they skip the eager-creation
         * branch and the instance is built on first lookup.
         */
        fun defineSingleton(anyModule: Module) {
            val beanDefinition = BeanDefinition(
                scopeQualifier = ScopeRegistry.rootScopeQualifier,
                primaryType = PagedDataSource2::class,
                qualifier = instanceQualifier,
                definition = definition,
                kind = Kind.Singleton,
                secondaryTypes = emptyList(),
            )
            val factory = SingleInstanceFactory(beanDefinition)
            anyModule.indexPrimaryType(factory)
            if (anyModule._createdAtStart) {
                anyModule.prepareForCreationAtStart(factory)
            }
            Pair(anyModule, factory)
        }

        override operator fun invoke(module: Module) {
            defineSingleton(module)
        }
    }

    constructor(qualifier: Qualifier, definition: (Scope, ParametersHolder) -> PagedDataSource2<*>) {
        this.qualifier = qualifier
        this.definition = definition
    }

    override operator fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): PagedDataSource2<*> {
        val instanceQualifier = InstanceQualifier(qualifier, parametersHolder)
        // Registers a singleton bound to these parameters; loading errors are ignored.
        try {
            // The false argument forbids overriding, so a repeat registration under an equal
            // qualifier throws. Once caught, the first singleton and the parameters it was built
            // with stay in place.
            KoinPlatformTools.defaultContext().get().loadModules(
                listOf(
                    module(
                        moduleDeclaration = DataModuleMulti2Module(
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
            parameters = DataModuleMulti2Parameters(parametersHolder),
        )
    }
}
