package com.belmenix.playnow.dependency

import channel.ChannelStore
import com.belmenix.cmg.CMG
import com.belmenix.playnow.model.packet.PacketActivationTenantStartRemoteConfig
import com.belmenix.playnow.model.playitem.BackwardsEpgAvailabilityCheckingPlayItemTransformer
import com.belmenix.playnow.model.playitem.ProductAvailabilityCheckingPlayItemTransformer
import com.belmenix.playnow.model.profiles.ProfilesFeatureRemoteConfig
import com.belmenix.playnow.model.rateapp.RateAppDelegate
import com.belmenix.playnow.model.tenant.TenantDefaultRemoteConfig

import inappreview.InAppReviewFeatureRemoteConfig

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

import kotlinx.serialization.json.Json

import livetv.LiveTvFeatureRemoteConfig

import matrix.MatrixFeatureRemoteConfig

import org.koin.dsl.bind
import org.koin.dsl.module

import product.ProductStore

import subscriber.SubscriberStore

/**
 * The single-thread executor runs tasks one at a time, so a long task delays every later one,
 * including scheduled work.
 */
val commonModule = module {
    // One scheduled executor also serves as the plain ExecutorService and Executor
    single<ScheduledExecutorService> { Executors.newSingleThreadScheduledExecutor() }
        .bind(ExecutorService::class)
        .bind(Executor::class)

    // Payloads may carry fields the model classes do not declare; with ignoreUnknownKeys they are
    // skipped instead of failing decoding.
    single<Json> { Json { ignoreUnknownKeys = true } }

    single<RateAppDelegate> { RateAppDelegate() }

    // Set up by CmgDefinition: app id, action logger, and registration of each subscriber.
    single<CMG>(definition = CmgDefinition)

    // factory builds a new transformer for every injection, unlike the single definitions, which
    // share one instance.
    factory<ProductAvailabilityCheckingPlayItemTransformer>(definition = ProductAvailabilityTransformerDefinition)

    factory<BackwardsEpgAvailabilityCheckingPlayItemTransformer>(definition = BackwardsEpgTransformerDefinition)

    // Every consumer of a store gets this same instance.
    single<SubscriberStore> { SubscriberStore() }

    single<ProductStore> { ProductStore() }

    single<ChannelStore> { ChannelStore() }

    single<PacketActivationTenantStartRemoteConfig> { PacketActivationTenantStartRemoteConfig() }

    single<TenantDefaultRemoteConfig> { TenantDefaultRemoteConfig() }

    single<InAppReviewFeatureRemoteConfig> { InAppReviewFeatureRemoteConfig() }

    single<LiveTvFeatureRemoteConfig> { LiveTvFeatureRemoteConfig() }

    single<MatrixFeatureRemoteConfig> { MatrixFeatureRemoteConfig() }

    single<ProfilesFeatureRemoteConfig> { ProfilesFeatureRemoteConfig() }
}
