// Koin's internal registration members are used the same way its inline `single` uses them.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PagedDataSource2
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Definition
import org.koin.core.definition.Kind
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.registry.ScopeRegistry
import qualifiers.ParametersQualifier

/**
 * Module-block function that adds one PagedDataSource2 singleton, keyed by a prebuilt parameters
 * qualifier, to whichever module it is applied to.
 */
class PagedDataSource2Singleton(
    private val instanceQualifier: ParametersQualifier,
    private val definition: Definition<Any>,
) : (Module) -> Unit {

    override fun invoke(module: Module) {
        declareSingleton(module)
    }

    fun declareSingleton(module: Module) {
        // Matches the registration in PagedDataSource2FactoryAlt, but the qualifier is supplied
        // ready-made and the target is the given module.
        val beanDefinition = BeanDefinition(
            ScopeRegistry.rootScopeQualifier,
            PagedDataSource2::class,
            instanceQualifier,
            definition,
            Kind.Singleton,
            emptyList()
        )
        val factory = SingleInstanceFactory(beanDefinition)
        module.indexPrimaryType(factory)
        // Follows the module's own createdAtStart flag, as Koin's single does.
        if (module._createdAtStart) module.prepareForCreationAtStart(factory)
        Pair(module, factory)
    }
}
