/*
 * Declares the shared Koin dependency graph. It provides one background executor, a lenient JSON
 * parser, the CMG client, and stores and feature remote configs as singletons, plus two play-item
 * transformers built fresh on each request. The remote-config section registers one param
 * singleton per key of four key enums, then a source singleton that resolves each of those params
 * by the same qualifiers. Singles are created lazily on first get, so resolving the source is what
 * creates every param.
 */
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

import android.content.Context
import android.content.SharedPreferences
import app.ui.binding.RemoteParamDefinition as ActionLambda
import com.belmenix.playnow.model.repository.remoteconfig.BooleanRemoteKey
import com.belmenix.playnow.model.repository.remoteconfig.JsonRemoteKey
import com.belmenix.playnow.model.repository.remoteconfig.LongRemoteKey
import com.belmenix.playnow.model.repository.remoteconfig.StringRemoteKey
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import remoteconfig.BooleanRemoteParam
import remoteconfig.FirebaseRemoteConfigSource
import remoteconfig.JsonRemoteParam
import remoteconfig.LongRemoteParam
import remoteconfig.RemoteConfigParam
import remoteconfig.StringRemoteParam
import org.koin.dsl.bind
import org.koin.dsl.module

import product.ProductStore

import subscriber.SubscriberStore

val commonModule = module {
    // One scheduled executor also serves as the plain ExecutorService and Executor
    single<ScheduledExecutorService> { Executors.newSingleThreadScheduledExecutor() }
        .bind(ExecutorService::class)
        .bind(Executor::class)

    // ignoreUnknownKeys lets payloads carry fields that no serializable class declares without
    // decoding failing; missing required fields still fail.
    single<Json> { Json { ignoreUnknownKeys = true } }

    single<RateAppDelegate> { RateAppDelegate() }

    // Set up by CmgDefinition: app id, action logger, and registration of each subscriber.
    single<CMG>(definition = CmgDefinition)

    // A factory, not a single: every get or inject builds a new transformer through its
    // definition, so callers never share one instance.
    factory<ProductAvailabilityCheckingPlayItemTransformer>(definition = ProductAvailabilityTransformerDefinition)

    factory<BackwardsEpgAvailabilityCheckingPlayItemTransformer>(definition = BackwardsEpgTransformerDefinition)

    // As singletons, every component resolving one of these stores gets the same instance and sees
    // the same contents.
    single<SubscriberStore> { SubscriberStore() }

    single<ProductStore> { ProductStore() }

    single<ChannelStore> { ChannelStore() }

    single<PacketActivationTenantStartRemoteConfig> { PacketActivationTenantStartRemoteConfig() }

    single<TenantDefaultRemoteConfig> { TenantDefaultRemoteConfig() }

    single<InAppReviewFeatureRemoteConfig> { InAppReviewFeatureRemoteConfig() }

    single<LiveTvFeatureRemoteConfig> { LiveTvFeatureRemoteConfig() }

    single<MatrixFeatureRemoteConfig> { MatrixFeatureRemoteConfig() }

    single<ProfilesFeatureRemoteConfig> { ProfilesFeatureRemoteConfig() }

    // region Remote config
    // Every remote value keeps its last fetched value in these preferences, so it is known at start.
    single<SharedPreferences>(named("remote_config")) {
        // MODE_PRIVATE keeps the file private to this app, and every call with this name returns
        // the same preferences file.
        androidContext().getSharedPreferences("remote_config", Context.MODE_PRIVATE)
    }
    // One param per key, under the qualifier remoteKeyQualifier(key) builds (named(key)).
    for (key in StringRemoteKey.values()) {
        // The definition is called with this scope and the call's parameters, and its result is
        // cast to the declared type; a result of another type throws ClassCastException when this
        // key is first resolved.
        single(named(key)) { ActionLambda(2, key)(this, it) as StringRemoteParam }
    }
    for (key in LongRemoteKey.values()) {
        single(named(key)) { ActionLambda(3, key)(this, it) as LongRemoteParam }
    }
    for (key in BooleanRemoteKey.values()) {
        single(named(key)) { ActionLambda(4, key)(this, it) as BooleanRemoteParam }
    }
    for (key in JsonRemoteKey.values()) {
        single(named(key)) { ActionLambda(5, key)(this, it) as JsonRemoteParam }
    }
    // The source of all of them; after each fetch it hands the new values to every param.
    single<FirebaseRemoteConfigSource> {
        // The list follows the same order as the registrations above: string, long, boolean, then
        // JSON params.
        val params = ArrayList<RemoteConfigParam<*>>()
        // Each get must use the same named(key) qualifier as its registration loop, or Koin fails
        // with no definition found.
        StringRemoteKey.values().forEach { params.add(get<StringRemoteParam>(named(it))) }
        LongRemoteKey.values().forEach { params.add(get<LongRemoteParam>(named(it))) }
        BooleanRemoteKey.values().forEach { params.add(get<BooleanRemoteParam>(named(it))) }
        JsonRemoteKey.values().forEach { params.add(get<JsonRemoteParam>(named(it))) }
        // addOnCompleteListener fires on both success and failure, so update also runs after a
        // failed fetch.
        FirebaseRemoteConfigSource(params).also { source ->
            source.firebaseConfig.fetchAndActivate().addOnCompleteListener { source.update() }
        }
    }
    // endregion
}
