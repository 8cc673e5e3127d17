/*
 * Builds a Koin module body by hand. Run on a Module, it wraps the given lambda in a root-scope
 * singleton bean keyed by DataSource and the instance qualifier, and indexes it in the module. If
 * the module is eager, it also queues the bean for creation at start. The file-level suppression
 * lets it call Koin's internal module members directly.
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
 * Module declaration adding a root-scope singleton DataSource keyed by the instance qualifier.
 */
internal class DataModuleMulti15Definition(
    private val instanceQualifier: InstanceQualifier,
    private val definition: (Scope, ParametersHolder) -> DataSource<*>,
): (Module) -> Unit {
    private fun declareSingleton(module: Module): Pair<Module, SingleInstanceFactory<DataSource<*>>> {
        // With no secondary types, the instance can be resolved only as DataSource.
        val factory = SingleInstanceFactory(BeanDefinition(
            scopeQualifier = ScopeRegistry.rootScopeQualifier,
            primaryType = DataSource::class,
            qualifier = instanceQualifier,
            definition = definition,
            kind = Kind.Singleton,
            secondaryTypes = emptyList()
        ))
        // Indexing stores the factory under a key built from DataSource, the instance qualifier
        // and the root scope qualifier; loadModules later checks this key for duplicates.
        module.indexPrimaryType(factory)
        // For an eager module, the factory is queued so Koin creates the instance when the module
        // loads instead of on the first get.
        if (module._createdAtStart) {
            module.prepareForCreationAtStart(factory)
        }
        return Pair(module, factory)
    }

    /**
     * Runs as the module(moduleDeclaration = …) lambda when the module is built, adding exactly
     * one bean.
     */
    override fun invoke(module: Module) {
        declareSingleton(module)
    }
}
