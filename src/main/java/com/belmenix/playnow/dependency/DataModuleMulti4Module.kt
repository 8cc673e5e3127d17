/*
 * Defines a root-scope PagedDataSource2 singleton under one InstanceQualifier. Calling the
 * instance as a module declaration runs defineSingleton, which wraps the definition in a
 * SingleInstanceFactory so the instance is built once and cached. It then indexes the factory by
 * primary type and qualifier, and queues it for eager creation only if the module is flagged
 * createdAtStart.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PagedDataSource2
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.registry.ScopeRegistry
import org.koin.core.scope.Scope
import qualifier.InstanceQualifier

class DataModuleMulti4Module : (Module) -> kotlin.Unit {
    constructor(
        qualifier: InstanceQualifier,
        definition: (Scope, ParametersHolder) -> PagedDataSource2<*>,
    ) {
        this.instanceQualifier = qualifier
        this.definition = definition
    }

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

    /**
     * Key under which the definition is indexed; lookups need an equal qualifier to reach it.
     */
    val instanceQualifier: InstanceQualifier
    val definition: (Scope, ParametersHolder) -> PagedDataSource2<*>
}
