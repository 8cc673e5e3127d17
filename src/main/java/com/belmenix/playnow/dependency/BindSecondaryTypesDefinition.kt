/*
 * Registers the RateModuleStorage definition under four more interface types, so requests for the
 * counters, dates, actions or listener types resolve through that same definition.
 */
package com.belmenix.playnow.dependency

import org.koin.core.definition.BeanDefinition
import org.koin.core.module.dsl.binds
import ratemodule.RateModuleActions
import ratemodule.RateModuleCounters
import ratemodule.RateModuleDates
import ratemodule.RateModuleListener
import ratemodule.RateModuleStorage

/** binds the rate module storage to its secondary types */
internal object BindSecondaryTypesDefinition : Function1<BeanDefinition<RateModuleStorage>, kotlin.Unit> {
    /**
     * Used as the options block of the storage definition, binds adds these types next to the
     * primary type and does not replace it.
     */
    override fun invoke(module: BeanDefinition<RateModuleStorage>): Unit = module.binds(
        listOf(
            RateModuleCounters::class,
            RateModuleDates::class,
            RateModuleActions::class,
            RateModuleListener::class
        )
    )
}
