package com.belmenix.playnow.dependency

import epg.EpgUtils
import org.koin.core.definition.Definition
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * ModuleDefinitions returns Any?, so a wrong id only fails when EpgUtils is used.
 */
@Suppress("UNCHECKED_CAST")
val epgModule: Module = module {
    single(named("EpgUtils"), definition = ModuleDefinitions(25) as Definition<EpgUtils>)
}
