package com.belmenix.playnow.dependency

import app.time.ZonedTimeLiveData
import androidx.lifecycle.map
import com.belmenix.common.koin.multi
import org.koin.core.module.Module
import org.threeten.bp.Instant
import org.koin.core.qualifier.named
import org.koin.dsl.module

val timeModule: Module = module {
    // One clock LiveData per set of parameters (multi); ModuleDefinitions id 24 builds a boolean
    // store, not a clock, so the clock is built here.
    multi<androidx.lifecycle.LiveData<Instant>>(named("TimeProvidingLiveData")) { params -> ZonedTimeLiveData(params[0]).map { it.toInstant() } }
}
