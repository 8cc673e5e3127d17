package com.belmenix.playnow.dependency

import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

val timeModule: Module = module {
    // The value comes from ModuleDefinitions id 24; changing that id changes what this qualifier
    // yields.
    multi<androidx.lifecycle.LiveData>(named("TimeProvidingLiveData"), ModuleDefinitions(24))
}
