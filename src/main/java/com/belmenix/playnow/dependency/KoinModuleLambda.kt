/*
 * Builds Koin dependency-injection modules and a few small data-mapping callbacks, with one
 * behaviour chosen by the integer index fixed at construction. Module branches take a Module and
 * register definitions. Their factory bodies live in separate indexed definition lambdas, which
 * are cast to the needed Definition type. Option branches take a BeanDefinition and add extra
 * bound types, and branch 0 passes KoinModuleLambda(1) to withOptions, so one instance drives
 * another. Mapping branches turn API DTOs into maps, lists, flags or queries. Every branch first
 * casts its untyped argument, so an argument of the wrong type throws ClassCastException.
 */
package com.belmenix.playnow.dependency

import android.content.SharedPreferences
import appinfo.AppInfo
import appinfo.AppVersionInfo
import appinfo.DeviceInfo
import bandwidthhelper.BandwidthMeterHelper
import bandwidthstorage.InitialBandwidthStorage
import callbacks.CallbackEvent
import cast.player.ChromeCastRenderer
import app.cmg.CmgInitializer
import com.google.firebase.analytics.FirebaseAnalytics
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.PlayNowLog
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.integrity.IntegrityChecker
import com.belmenix.playnow.api.v1.PlayNowApiV1
import com.belmenix.playnow.api.v1.document.DocumentController
import com.belmenix.playnow.api.v2.PlayNowApiV2
import com.belmenix.playnow.api.v2.banner.BannerController
import com.belmenix.playnow.api.v2.bookmarks.BookmarksController
import com.belmenix.playnow.api.v2.candy.DrabeVoController
import com.belmenix.playnow.api.v2.common.dto.GenericProduct
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import com.belmenix.playnow.api.v2.common.dto.ProductDetails
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.VodSerial
import com.belmenix.playnow.api.v2.contact.ContactController
import com.belmenix.playnow.api.v2.geolocation.GeolocationController
import com.belmenix.playnow.api.v2.misc.MiscellaneousController
import com.belmenix.playnow.api.v2.packets.PacketsController
import com.belmenix.playnow.api.v2.payment.PaymentController
import com.belmenix.playnow.api.v2.player.PlayerController
import com.belmenix.playnow.api.v2.product.ProductController
import com.belmenix.playnow.api.v2.promotions.PromotionsController
import com.belmenix.playnow.api.v2.recommendations.RecommendationController
import com.belmenix.playnow.api.v2.subscriber.SubscriberController
import com.belmenix.playnow.bandwidth.CommonDependencies
import com.belmenix.playnow.model.cast.CastManager
import com.belmenix.playnow.model.repository.AdultFilter
import com.belmenix.playnow.model.repository.remoteconfig.BooleanRemoteKey
import com.belmenix.playnow.model.repository.remoteconfig.JsonRemoteKey
import com.belmenix.playnow.model.repository.remoteconfig.LongRemoteKey
import com.belmenix.playnow.model.repository.remoteconfig.StringRemoteKey
import com.belmenix.playnow.player.PlayerStateHelper
import com.belmenix.playnow.ui.MainScreenState
import com.belmenix.playnow.ui.ScreenStateHolder
import com.belmenix.playnow.ui.account.AccountTabViewModel
import com.belmenix.playnow.ui.account.account.AccountViewModel
import com.belmenix.playnow.ui.account.account.packets.PacketDetailsViewModel
import com.belmenix.playnow.ui.account.account.packets.collection.PacketCollectionViewModel
import com.belmenix.playnow.ui.account.account.youraccount.settings.SettingsViewModel
import com.belmenix.playnow.ui.account.account.youraccount.settings.device.DeviceSettingsViewModel
import com.belmenix.playnow.ui.account.account.youraccount.settings.document.DocumentViewModel
import com.belmenix.playnow.ui.account.account.youraccount.settings.payment.PaymentSettingsViewModel
import com.belmenix.playnow.ui.account.account.youraccount.settings.report_bug.ReportBugViewModel
import com.belmenix.playnow.ui.account.account.yourcontent.favourite.FavouritesViewModel
import com.belmenix.playnow.ui.account.account.yourcontent.record.RecordingsViewModel
import com.belmenix.playnow.ui.account.account.yourcontent.reminder.ReminderViewModel
import com.belmenix.playnow.ui.account.account.yourcontent.rental.RentalListViewModel
import com.belmenix.playnow.ui.agreements.AgreementsManager
import com.belmenix.playnow.ui.cast.CastSessionManager
import com.belmenix.playnow.ui.common.details.catalog.tvod.TvodCatalogViewModel
import com.belmenix.playnow.ui.common.details.catalog.vod.VodCatalogViewModel
import com.belmenix.playnow.ui.common.details.product.episodelist.EpisodeListViewModel
import com.belmenix.playnow.ui.common.details.product.productdescription.ProductDescriptionViewModel
import com.belmenix.playnow.ui.common.details.product.productinfo.ProductInfoViewModel
import com.belmenix.playnow.ui.common.details.product.tvod.TvodProductViewModel
import com.belmenix.playnow.ui.common.purchase.packet.PacketPaymentViewModel
import com.belmenix.playnow.ui.common.purchase.packet.PacketPurchaseViewModel
import com.belmenix.playnow.ui.common.purchase.packet.PacketSummaryViewModel
import com.belmenix.playnow.ui.common.purchase.product.ProductPurchaseViewModel
import com.belmenix.playnow.ui.epg.EpgViewModel
import com.belmenix.playnow.ui.main.main.MainViewModel
import com.belmenix.playnow.ui.player.PlayerSessionManager
import com.belmenix.playnow.ui.player.PlayerSettings
import com.belmenix.playnow.ui.search.SearchViewModel
import com.belmenix.playnow.ui.tabs.TabProfileState
import com.belmenix.playnow.ui.tabs.TabsViewModel
import com.belmenix.playnow.ui.tenant.TenantViewModel
import com.belmenix.playnow.ui.tv.tv.TvViewModel
import com.belmenix.playnow.ui.tv.tv.TvGuideViewModel
import com.belmenix.playnow.ui.tv.tv.channels.ChannelsViewModel
import com.belmenix.playnow.ui.update.UpdateViewModel
import com.belmenix.playnow.ui.video.rental.RentalVideoViewModel
import com.belmenix.playnow.ui.video.video.VideoViewModel
import com.belmenix.playnow.ui.video.video.hbo_go.HboGoViewModel
import com.belmenix.playnow.ui.voucher.VoucherViewModel
import app.network2.InternetLostInterceptor
import app.network2.InternetLostInterceptorImpl
import app.network2.NetworkEventSink
import app.network2.NetworkStateListener
import app.network2.NetworkStateListenerImpl
import analytics.AnalyticsCrashlyticsLogger
import data.BandwidthMeterHooks
import data.LiveDataSource
import data.ProductQuery
import debug.DebugOption
import errors.causeChain
import app.callbacks3.FavouriteLiveViewModel
import home.HomeSectionViewModel
import home.HomeViewModel
import bandwidth.BandwidthEventListener
import bandwidth.BandwidthMeter
import bandwidth.FallbackRetryPolicy
import bandwidth.RedirBaseUrlSource
import jobs.ScheduledJobRunner
import app.analytics.media3.NpawHelper
import playback.PlayItemResolver
import app.player.PlaybackController
import preferences.AccountPreferences
import preferences.ContentPreferences
import preferences.NotificationPreferences
import preferences.PlayerPreferences
import preferences.UserPreferences
import app.profile.ProfileSelectionViewModel
import rating.RateConfig
import recommendations.RecommendationsViewModel
import remotedefinitions.RemoteValueDefinition
import remotevalues.BooleanRemoteValue
import remotevalues.JsonRemoteValue
import remotevalues.LongRemoteValue
import remotevalues.StringRemoteValue
import app.callbacks2.Renderer
import app.tv.ui.RentalViewModel
import app.playback.EntityPlayItemResolver
import app.playback.SubscriberPlayItemResolver
import session.SessionTracker
import showcase.ShowcaseViewModel
import sources.CatalogSource
import sources.ContentSource
import sources.ProductSource
import app.storage.Storage
import tracking.AnalyticsTracker
import unnamed.ExoPlayerRenderer

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledExecutorService

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Definition
import org.koin.core.module.Module
import org.koin.core.module.dsl.binds
import org.koin.core.module.dsl.withOptions
import org.koin.core.qualifier.named
import org.koin.dsl.bind

/**
 * Koin module declarations, definition options and small mapping callbacks, selected by [index].
 */
@Suppress("UNCHECKED_CAST")
class KoinModuleLambda(private val index: Int) : (Any?) -> Any? {
    /**
     * Dispatches on index and returns either Unit (module and option branches) or a mapped value
     * (callback branches). The Definition casts are unchecked because of generic erasure. A lambda
     * that yields a different type is not caught at registration; the mismatch shows up as a
     * ClassCastException only when Koin resolves that definition.
     */
    override fun invoke(param: Any?): Any? {
        // The when expression is the single exit value. Any index outside 0–20, negatives
        // included, falls into the else branch and is treated as a Module of screen-level
        // definitions.
        val result: Any? = when (index) {
            0 -> {
                // Core module: app and device info, preference stores, storage, network state and
                // identity values. All are singles, so each is built once per Koin container, on
                // first request.
                val module = param as Module
                module.single(definition = CoreDefinitionLambda(13) as Definition<AppInfo>)
                module.single(definition = CoreDefinitionLambda(4) as Definition<AppVersionInfo>)
                module.single(definition = CoreDefinitionLambda(5) as Definition<DeviceInfo>)
                // SharedPreferences is registered four times: once unqualified and three times
                // under distinct named qualifiers. Koin keys definitions by type plus qualifier,
                // so these do not clash. Callers must pass the matching qualifier to get a
                // specific store, and a plain get<SharedPreferences>() returns the unqualified
                // one.
                module.single(definition = CoreDefinitionLambda(6) as Definition<SharedPreferences>)
                module.single(named("default"), definition = CoreDefinitionLambda(7) as Definition<SharedPreferences>)
                module.single(
                    named("excluded_from_backup"),
                    definition = CoreDefinitionLambda(8) as Definition<SharedPreferences>
                )
                module.single(named("remote_config"), definition = CoreDefinitionLambda(9) as Definition<SharedPreferences>)
                module.single(definition = CoreDefinitionLambda(10) as Definition<Storage>)
                // The bind adds NetworkStateListener as a secondary type. Injecting either the
                // implementation or the interface returns the same single instance.
                module.single(definition = CoreDefinitionLambda(11) as Definition<NetworkStateListenerImpl>) bind
                    NetworkStateListener::class
                module.single(definition = CoreDefinitionLambda(12) as Definition<PlayerSettings>)
                module.single(
                    named("initial_bandwidth_storage"),
                    definition = CoreDefinitionLambda(14) as Definition<InitialBandwidthStorage>
                )
                // withOptions runs branch 1 on this definition, so the one UserPreferences
                // instance is also resolvable as the four narrower preference types listed there.
                module.single(definition = CoreDefinitionLambda(15) as Definition<UserPreferences>) withOptions
                    (KoinModuleLambda(1) as (BeanDefinition<UserPreferences>.() -> Unit))
                // Two ByteArray singles exist, certificate_hash and secure_storage_key. Because
                // they share a type, they can only be told apart by their qualifier, and an
                // unqualified ByteArray request matches neither.
                module.single(named("certificate_hash"), definition = CoreDefinitionLambda(16) as Definition<ByteArray>)
                module.single(named("random_guid"), definition = CoreDefinitionLambda(17) as Definition<String>)
                module.single(named("secure_storage_key"), definition = CoreDefinitionLambda(1) as Definition<ByteArray>)
                module.single(definition = CoreDefinitionLambda(2) as Definition<DeviceIdentity>)
                module.single(definition = CoreDefinitionLambda(3) as Definition<TabProfileState>)
                Unit
            }
            1 -> {
                // Option callback applied through withOptions in branch 0. It lists extra types
                // under which the same definition can be injected, so consumers depending on
                // PlayerPreferences, ContentPreferences, AccountPreferences or
                // NotificationPreferences all get one shared object.
                val definition = param as BeanDefinition<*>
                definition.binds(
                    listOf(
                        PlayerPreferences::class,
                        ContentPreferences::class,
                        AccountPreferences::class,
                        NotificationPreferences::class
                    )
                )
                Unit
            }
            2 -> {
                // Network and API module: HTTP plumbing, bandwidth and fallback helpers, the API
                // entry points and one singleton per controller.
                val module = param as Module
                module.single(definition = CoreDefinitionLambda(28) as Definition<okhttp3.f_2>)
                module.single(definition = CoreDefinitionLambda(20) as Definition<BandwidthEventListener>)
                module.single(definition = CoreDefinitionLambda(25) as Definition<RedirBaseUrlSource>)
                // createdAtStart makes Koin build FallbackRetryPolicy eagerly when the container
                // starts, rather than on first injection. Any dependencies it resolves in its
                // factory are therefore created at start as well. Every other single in this
                // branch stays lazy.
                module.single(createdAtStart = true, definition = CoreDefinitionLambda(26) as Definition<FallbackRetryPolicy>)
                module.single(definition = CoreDefinitionLambda(27) as Definition<okhttp3.H_2>)
                module.single(definition = CoreDefinitionLambda(0) as Definition<PlayNowApi>)
                module.single(definition = CoreDefinitionLambda(29) as Definition<PlayNowApiV1>)
                // The v2 API and most controllers use ApiDefinitionLambda, and the rest use
                // CoreDefinitionLambda. The index chosen in each class decides which factory body
                // runs, so changing a number here rewires the definition.
                module.single(definition = ApiDefinitionLambda(0) as Definition<PlayNowApiV2>)
                module.single(definition = ApiDefinitionLambda(1) as Definition<DocumentController>)
                module.single(definition = ApiDefinitionLambda(2) as Definition<MiscellaneousController>)
                module.single(definition = ApiDefinitionLambda(4) as Definition<ProductController>)
                module.single(definition = ApiDefinitionLambda(6) as Definition<BannerController>)
                module.single(definition = ApiDefinitionLambda(7) as Definition<RecommendationController>)
                module.single(definition = ApiDefinitionLambda(8) as Definition<SubscriberController>)
                module.single(definition = ApiDefinitionLambda(9) as Definition<ContactController>)
                module.single(definition = ApiDefinitionLambda(10) as Definition<GeolocationController>)
                module.single(definition = ApiDefinitionLambda(11) as Definition<PlayerController>)
                module.single(definition = ApiDefinitionLambda(12) as Definition<BookmarksController>)
                module.single(definition = CoreDefinitionLambda(18) as Definition<PaymentController>)
                module.single(definition = CoreDefinitionLambda(19) as Definition<DrabeVoController>)
                module.single(definition = CoreDefinitionLambda(21) as Definition<PacketsController>)
                module.single(
                    definition = CoreDefinitionLambda(22) as
                        Definition<com.belmenix.playnow.api.v2.document.DocumentController>
                )
                module.single(definition = CoreDefinitionLambda(23) as Definition<PromotionsController>)
                module.single(definition = CoreDefinitionLambda(24) as Definition<IntegrityChecker>)
                Unit
            }
            3 -> {
                // Infrastructure module: executors, the shared Json instance, configuration and
                // play-item resolvers.
                val module = param as Module
                // The qualified executor is bound to ExecutorService and Executor as well.
                // Secondary bindings carry the definition's qualifier, so these lookups must also
                // use the IO_EXECUTOR name.
                val ioExecutor = module.single(
                    named(CommonDependencies.IO_EXECUTOR),
                    definition = ApiDefinitionLambda(13) as Definition<ScheduledExecutorService>
                )
                ioExecutor bind ExecutorService::class
                ioExecutor bind Executor::class
                // The unqualified executor gets the same two extra bindings. A plain
                // get<Executor>() therefore resolves to this one, not to the IO executor.
                val executor = module.single(definition = ApiDefinitionLambda(14) as Definition<ScheduledExecutorService>)
                executor bind ExecutorService::class
                executor bind Executor::class
                module.single(definition = ApiDefinitionLambda(15) as Definition<kotlinx.serialization.json.Json>)
                module.single(definition = ApiDefinitionLambda(16) as Definition<RateConfig>)
                module.single(definition = ApiDefinitionLambda(17) as Definition<CmgInitializer>)
                // The resolvers are factories, so every injection point receives a new instance
                // with no state shared between callers.
                module.factory(definition = ApiDefinitionLambda(18) as Definition<EntityPlayItemResolver>)
                module.factory(definition = ApiDefinitionLambda(19) as Definition<SubscriberPlayItemResolver>)
                module.single(definition = ApiDefinitionLambda(20) as Definition<InternetLostInterceptorImpl>) bind
                    InternetLostInterceptor::class
                // ScheduledJobRunner is also exposed as NetworkEventSink. Code that publishes
                // network events through the sink reaches this same runner single.
                module.single(definition = ApiDefinitionLambda(21) as Definition<ScheduledJobRunner>) bind
                    NetworkEventSink::class
                Unit
            }
            4 -> {
                // Json configuration callback. With ignoreUnknownKeys, a payload that carries an
                // extra field such as {"id":1,"new":2} decodes into a class with only id, instead
                // of throwing. isLenient additionally accepts relaxed syntax such as unquoted
                // strings.
                val builder = param as kotlinx.serialization.json.JsonBuilder
                builder.ignoreUnknownKeys = true
                builder.isLenient = true
                Unit
            }
            5 -> {
                (param as Map<String, Iterable<GenericProduct>>?)
                    ?.map { (key, value) ->
                        key.toLong() to value.map { product -> product as ProductDigest }
                    }
                    ?.toMap()
            }
            6 -> {
                (param as List<LiveDigest>?)
                    ?.associate { digest -> digest.liveId to digest.logos }
                    ?: emptyMap()
            }
            7 -> {
                // Copies the id set into a list in the set's iteration order and builds a
                // ProductQuery with the fixed arguments shown. An empty set produces a query with
                // an empty id list.
                val ids = param as Set<Long>
                ProductQuery(6, null, ids.toList())
            }
            8 -> {
                (param as List<SpecLiveDigest>?)
                    ?.groupBy { digest -> digest.liveId }
                    ?: emptyMap()
            }
            9 -> {
                (param as Map<AdultFilter, List<*>>?)?.get(AdultFilter.NON_ADULT)
            }
            10 -> {
                (param as ProductDetails?) != null
            }
            11 -> {
                ((param as ProductDetails?) as? VodSerial)?.seasons
            }
            12 -> {
                // Logging callback for data errors. A null error logs nothing. Otherwise the
                // error's cause chain is joined with a newline and indented "caused by:" marker,
                // so each nested cause appears on its own line under the first entry. It is
                // written at info level with no attached throwable.
                val error = param as DataSourceException?
                if (error != null) {
                    PlayNowLog.logger.i("n7.DataError", causeChain(error).joinToString("\n  caused by: "), null)
                }
                Unit
            }
            13 -> {
                param as CallbackEvent
                val module = AppModules.module
                Unit
            }
            14 -> {
                // Option callback that exposes one definition as both ContentSource and
                // ProductSource. Both interfaces then resolve to the same instance.
                val definition = param as BeanDefinition<*>
                definition.binds(listOf(ContentSource::class, ProductSource::class))
                Unit
            }
            15 -> {
                // Option callback giving one definition three extra types. A single object then
                // serves ProductSource, LiveDataSource and CatalogSource lookups.
                val definition = param as BeanDefinition<*>
                definition.binds(listOf(ProductSource::class, LiveDataSource::class, CatalogSource::class))
                Unit
            }
            16 -> {
                // Debug-settings module. player_debug_options is registered directly as
                // DebugOption, while chromecast_id and api_config keep their concrete types and
                // add DebugOption as a bound type. All three are reachable as DebugOption only
                // with their own qualifier.
                val module = param as Module
                module.single(named("player_debug_options"), definition = ServiceDefinitionLambda(7) as Definition<DebugOption>)
                module.single(
                    named("chromecast_id"),
                    definition = ServiceDefinitionLambda(8) as Definition<ChromecastAppIdSetting>
                ) bind DebugOption::class
                module.single(named("api_config"), definition = ServiceDefinitionLambda(9) as Definition<ApiConfigSetting>) bind
                    DebugOption::class
                // ApiConfig is a factory, so each request builds a new value. Changes made through
                // ApiConfigSetting can therefore show up in later injections, not only in the
                // first.
                module.factory(definition = ServiceDefinitionLambda(10) as Definition<ApiConfig>)
                Unit
            }
            17 -> {
                val module = param as Module
                // Analytics and cast module. These are five lazily created singles with no
                // qualifiers, so each type may be registered only once across loaded modules.
                module.single(definition = ServiceDefinitionLambda(11) as Definition<FirebaseAnalytics>)
                module.single(definition = ServiceDefinitionLambda(12) as Definition<SessionTracker>)
                module.single(definition = ServiceDefinitionLambda(13) as Definition<CastManager>)
                module.single(definition = ServiceDefinitionLambda(14) as Definition<AnalyticsCrashlyticsLogger>)
                module.single(definition = ServiceDefinitionLambda(15) as Definition<AnalyticsTracker>)
                Unit
            }
            18 -> {
                // Predicate that is true only when the renderer is a ChromeCastRenderer. Every
                // other Renderer, including ExoPlayerRenderer, gives false.
                val renderer = param as Renderer
                renderer is ChromeCastRenderer
            }
            19 -> {
                val module = param as Module
                // Playback module: bandwidth measurement, analytics helper, renderer, controller,
                // item resolver and state helper, all as singles shared across the app.
                module.single(definition = ServiceDefinitionLambda(16) as Definition<BandwidthMeterHooks>)
                // BandwidthMeterHelper is registered only under the bandwidth_meter_helper
                // qualifier. An unqualified request for it finds no definition here.
                module.single(
                    named("bandwidth_meter_helper"),
                    definition = ServiceDefinitionLambda(17) as Definition<BandwidthMeterHelper>
                )
                module.single(definition = ServiceDefinitionLambda(18) as Definition<NpawHelper>) bind NpawHelper::class
                module.single(definition = ServiceDefinitionLambda(19) as Definition<BandwidthMeter>)
                module.single(definition = ServiceDefinitionLambda(20) as Definition<ExoPlayerRenderer>)
                module.single(definition = ServiceDefinitionLambda(21) as Definition<PlaybackController>)
                module.single(definition = ServiceDefinitionLambda(22) as Definition<PlayItemResolver>)
                module.single(definition = ServiceDefinitionLambda(23) as Definition<PlayerStateHelper>)
                Unit
            }
            20 -> {
                val module = param as Module
                // Registers one single per enum constant for each of the four remote-config key
                // types, qualified by the constant itself. Adding a constant to one of these enums
                // registers a new injectable value with no change here. The same qualifier can
                // appear in different enums because the value types differ.
                for (key in StringRemoteKey.values()) {
                    // RemoteValueDefinition receives a type selector and the key. The selector (2
                    // to 5) must match the cast value type on the same line, or resolution fails
                    // with a ClassCastException.
                    module.single(named(key), definition = RemoteValueDefinition(2, key) as Definition<StringRemoteValue>)
                }
                for (key in LongRemoteKey.values()) {
                    module.single(named(key), definition = RemoteValueDefinition(3, key) as Definition<LongRemoteValue>)
                }
                for (key in BooleanRemoteKey.values()) {
                    module.single(named(key), definition = RemoteValueDefinition(4, key) as Definition<BooleanRemoteValue>)
                }
                for (key in JsonRemoteKey.values()) {
                    module.single(named(key), definition = RemoteValueDefinition(5, key) as Definition<JsonRemoteValue>)
                }
                Unit
            }
            else -> {
                // Screen module. Most view models are factories, so every screen gets a fresh
                // instance. PlayerSessionManager, CastSessionManager, MainScreenState,
                // ScreenStateHolder, RentalViewModel and AgreementsManager are singles, so their
                // state is shared by every consumer for the life of the container.
                val module = param as Module
                module.factory(definition = ViewModelDefinitionLambda(6) as Definition<TabsViewModel>)
                module.factory(definition = ServiceDefinitionLambda(28) as Definition<AccountViewModel>)
                module.factory(definition = ViewModelDefinitionLambda(10) as Definition<MainViewModel>)
                module.factory(definition = ViewModelDefinitionLambda(22) as Definition<PacketDetailsViewModel>)
                module.factory(definition = ScreenDefinitionLambda(2) as Definition<TvViewModel>)
                module.factory(definition = ScreenDefinitionLambda(3) as Definition<AccountTabViewModel>)
                module.factory(definition = ScreenDefinitionLambda(4) as Definition<HomeViewModel>)
                module.factory(definition = ScreenDefinitionLambda(5) as Definition<HomeSectionViewModel>)
                module.factory(definition = ScreenDefinitionLambda(6) as Definition<ShowcaseViewModel>)
                module.factory(definition = ScreenDefinitionLambda(7) as Definition<TvodProductViewModel>)
                module.factory(definition = ViewModelDefinitionLambda(17) as Definition<EpisodeListViewModel>)
                module.factory(definition = ViewModelDefinitionLambda(28) as Definition<ProductDescriptionViewModel>)
                module.factory(definition = ScreenDefinitionLambda(8) as Definition<ProductInfoViewModel>)
                module.factory(definition = ScreenDefinitionLambda(9) as Definition<VideoViewModel>)
                module.factory(definition = ScreenDefinitionLambda(10) as Definition<SettingsViewModel>)
                module.factory(definition = ScreenDefinitionLambda(11) as Definition<PaymentSettingsViewModel>)
                module.factory(definition = ScreenDefinitionLambda(12) as Definition<ReportBugViewModel>)
                module.factory(definition = ScreenDefinitionLambda(13) as Definition<DeviceSettingsViewModel>)
                module.factory(definition = ServiceDefinitionLambda(26) as Definition<DocumentViewModel>)
                module.factory(definition = ServiceDefinitionLambda(27) as Definition<ReminderViewModel>)
                module.factory(definition = ServiceDefinitionLambda(29) as Definition<RentalListViewModel>)
                module.factory(definition = ViewModelDefinitionLambda(0) as Definition<RecordingsViewModel>)
                module.factory(definition = ViewModelDefinitionLambda(1) as Definition<FavouritesViewModel>)
                module.factory(definition = ViewModelDefinitionLambda(2) as Definition<FavouriteLiveViewModel>)
                module.factory(definition = ViewModelDefinitionLambda(3) as Definition<TvGuideViewModel>)
                module.factory(definition = ViewModelDefinitionLambda(4) as Definition<SearchViewModel>)
                module.factory(definition = ViewModelDefinitionLambda(5) as Definition<ChannelsViewModel>)
                module.factory(definition = ViewModelDefinitionLambda(7) as Definition<VodCatalogViewModel>)
                module.factory(definition = ViewModelDefinitionLambda(8) as Definition<TvodCatalogViewModel>)
                module.factory(definition = ViewModelDefinitionLambda(9) as Definition<HboGoViewModel>)
                module.factory(definition = ViewModelDefinitionLambda(11) as Definition<RentalVideoViewModel>)
                module.factory(definition = ViewModelDefinitionLambda(12) as Definition<EpgViewModel>)
                module.single(definition = ViewModelDefinitionLambda(13) as Definition<PlayerSessionManager>)
                module.single(definition = ViewModelDefinitionLambda(14) as Definition<CastSessionManager>)
                module.single(definition = ViewModelDefinitionLambda(15) as Definition<MainScreenState>)
                module.single(definition = ViewModelDefinitionLambda(16) as Definition<ScreenStateHolder>)
                module.factory(definition = ViewModelDefinitionLambda(18) as Definition<ProductPurchaseViewModel>)
                module.factory(definition = ViewModelDefinitionLambda(19) as Definition<PacketPurchaseViewModel>)
                module.factory(definition = ViewModelDefinitionLambda(20) as Definition<PacketPaymentViewModel>)
                module.factory(definition = ViewModelDefinitionLambda(21) as Definition<PacketSummaryViewModel>)
                module.factory(definition = ViewModelDefinitionLambda(23) as Definition<TenantViewModel>)
                module.factory(definition = ViewModelDefinitionLambda(24) as Definition<UpdateViewModel>)
                module.factory(definition = ViewModelDefinitionLambda(25) as Definition<VoucherViewModel>)
                // RentalViewModel is a single, unlike the other view models here, so all screens
                // that inject it share one instance and its state.
                module.single(definition = ViewModelDefinitionLambda(26) as Definition<RentalViewModel>)
                module.factory(definition = ViewModelDefinitionLambda(27) as Definition<PacketCollectionViewModel>)
                module.factory(definition = ViewModelDefinitionLambda(29) as Definition<RecommendationsViewModel>)
                module.factory(definition = ScreenDefinitionLambda(0) as Definition<ProfileSelectionViewModel>)
                module.single(definition = ScreenDefinitionLambda(1) as Definition<AgreementsManager>)
                Unit
            }
        }
        // Module and option branches return Unit. Mapping branches return their computed value,
        // which may be null in branches 5, 9 and 11.
        return result
    }
}
