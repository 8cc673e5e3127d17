package com.belmenix.playnow.dependency

import com.belmenix.common.log.LevelLogger
import com.belmenix.common.log.TagLogger
import org.koin.core.module.dsl.withOptions
import org.koin.core.qualifier.named
import org.koin.dsl.module
import ratemodule.RateModuleStorage
import storage.PlaybackSettingsRepository

val androidModule = module {
    // Created at start so the TagLogger exists before any other definition asks for it.
    single<TagLogger>(createdAtStart = true) { AppLoggerDefinition(this, it) }
    single<LevelLogger> { LevelLoggerDefinition(this, it) }

    single<PlaybackSettingsRepository<Map<Int, Long>>>(named("bandwidth")) {
        BandwidthStorageDefinition(
            this,
            it
        )
    }

    single<RateModuleStorage> {
        RateModuleStorageDefinition(
            this,
            it
        )
    } withOptions BindSecondaryTypesDefinition

    // certificate_hash and random_guid are looked up by these names in CertificateKeyDefinition,
    // so renaming either qualifier here breaks that lookup.
    single(qualifier = named("certificate_hash")) { PackageSignatureDefinition.invoke(this, it) }
    single(qualifier = named("random_guid")) {
        ExcludedFromBackupKeyDefinition(
            this,
            it
        )
    }
    single { CertificateKeyDefinition(this, it) }

    single { AudioManagerDefinition(this, it) }

    single { TabsRepositoryDefinition(this, it) }
}
