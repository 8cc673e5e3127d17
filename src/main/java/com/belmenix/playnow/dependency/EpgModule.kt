package com.belmenix.playnow.dependency

import epg.EpgUtils
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The backwards-EPG checks read the lives of the logged-in subscriber ("user_lives").
 */
val epgModule: Module = module {
    single(named("EpgUtils")) { EpgUtils(get(named("user_lives"))) }
}
