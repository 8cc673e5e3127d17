/*
 * Builds and indexes one DataSource singleton definition in the root scope, keyed by the
 * InstanceQualifier it was given. invoke lets the class act as a module declaration lambda and
 * delegates to defineSingleton. That method creates the BeanDefinition, wraps it in a
 * SingleInstanceFactory so the instance is created once and cached, and registers it under its
 * primary type only.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.registry.ScopeRegistry
import org.koin.core.scope.Scope
import qualifier.InstanceQualifier

/**
 * Registers one root-scope DataSource singleton under the given InstanceQualifier; it touches
 * Koin internals, hence the file-level suppression.
 */
class DataModuleMulti20Module : (Module) -> kotlin.Unit {
    constructor(qualifier: InstanceQualifier, definition: (Scope, ParametersHolder) -> DataSource<*>) {
        this.instanceQualifier = qualifier
        this.definition = definition
    }

    fun defineSingleton(anyModule: Module) {
        val beanDefinition = BeanDefinition(
            scopeQualifier = ScopeRegistry.rootScopeQualifier,
            primaryType = DataSource::class,
            qualifier = instanceQualifier,
            definition = definition,
            kind = Kind.Singleton,
            secondaryTypes = emptyList(),
        )
        val factory = SingleInstanceFactory(beanDefinition)
        anyModule.indexPrimaryType(factory)
        // Eager creation is queued only when the module itself is flagged createdAtStart; modules
        // built with the default flag skip it and create the instance on first lookup.
        if (anyModule._createdAtStart) {
            anyModule.prepareForCreationAtStart(factory)
        }
        Pair(anyModule, factory)
    }

    override operator fun invoke(module: Module) {
        defineSingleton(module)
    }

    val instanceQualifier: InstanceQualifier
    val definition: (Scope, ParametersHolder) -> DataSource<*>
}
