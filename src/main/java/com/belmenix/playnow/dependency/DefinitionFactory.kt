/*
 * Builds the view models and a few UI helpers for a Koin dependency container. Each
 * DefinitionFactory holds a fixed index i, and the container calls invoke with a Scope and
 * InjectionParameters to get the object for that index. Most branches first resolve their
 * collaborators from the scope by type, usually with a StringValue or remote-key qualifier. Some
 * also pass a parameter object built from constants or from the caller's injection parameters, and
 * then call a constructor. Some results depend on other results resolved the same way, for example
 * EpgViewModel on PlayerViewModel and PlayerViewModel on RecordsViewModel.
 */
package com.belmenix.playnow.dependency

import app.analytics.media3.NpawHelper
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import bookmarks.BookmarkRepository
import clock.ClockListener
import com.belmenix.common.data.repository.SharedPreferencesStringSetRepository
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.integrity.IntegrityChecker
import com.belmenix.playnow.api.v2.common.dto.Category
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.model.cast.CastManager
import com.belmenix.playnow.model.repository.remoteconfig.BooleanRemoteKey
import com.belmenix.playnow.model.repository.remoteconfig.JsonRemoteKey
import com.belmenix.playnow.model.repository.remoteconfig.LongRemoteKey
import com.belmenix.playnow.player.PlayerStateHelper
import com.belmenix.playnow.ui.SharedUiState
import com.belmenix.playnow.ui.SubscriberContextProvider
import com.belmenix.playnow.ui.account.account.packets.PacketDetailsViewModel
import com.belmenix.playnow.ui.account.account.packets.collection.PacketCollectionViewModel
import com.belmenix.playnow.ui.account.account.yourcontent.favourite.FavouriteProductsViewModel
import com.belmenix.playnow.ui.account.account.yourcontent.record.RecordsViewModel
import com.belmenix.playnow.ui.cast.CastViewModel
import com.belmenix.playnow.ui.common.details.catalog.tvod.TvodCatalogViewModel
import com.belmenix.playnow.ui.common.details.catalog.vod.VodCatalogViewModel
import com.belmenix.playnow.ui.common.details.product.episodelist.EpisodeListViewModel
import com.belmenix.playnow.ui.common.details.product.productdescription.ProductDescriptionViewModel
import com.belmenix.playnow.ui.common.purchase.packet.PacketActivationViewModel
import com.belmenix.playnow.ui.common.purchase.packet.PacketOrderViewModel
import com.belmenix.playnow.ui.common.purchase.packet.PacketPurchaseViewModel
import com.belmenix.playnow.ui.common.purchase.product.ProductPurchaseViewModel
import com.belmenix.playnow.ui.epg.EpgViewModel
import com.belmenix.playnow.ui.main.main.MainViewModel
import com.belmenix.playnow.ui.player.PlayerRelatedDataLoader
import com.belmenix.playnow.ui.player.PlayerViewModel
import com.belmenix.playnow.ui.search.SearchViewModel
import com.belmenix.playnow.ui.tabs.TabsViewModel
import com.belmenix.playnow.ui.tenant.TenantViewModel
import com.belmenix.playnow.ui.tv.tv.TvViewModel
import com.belmenix.playnow.ui.tv.tv.channels.ChannelsViewModel
import com.belmenix.playnow.ui.update.UpdateViewModel
import com.belmenix.playnow.ui.video.rental.VideoRentalViewModel
import com.belmenix.playnow.ui.video.video.hbo_go.HboGoViewModel
import com.belmenix.playnow.ui.voucher.VoucherViewModel
import config.BEpgAvailabilityChecker
import app.datasource2.ActivityCallbackAction
import app.datasource2.LivesCompositeDataSource
import app.datasource2.SectionsRepository
import app.datasource2.SubscriberCatalogSource
import app.datasource2.SubscriberRepository
import app.datasource.ClearableDataSource
import app.datasource.DataSource
import app.datasource.KeyedDataSource
import definitions.DefinitionFunction
import epg.EpgUtils
import app.callbacks3.FavouriteLiveViewModel
import livedata.LiveDataUtils
import org.koin.core.scope.Scope
import params.InjectionParameters
import app.player.PlayItemResolver
import app.player.PlaybackController
import app.prefs.SharedPrefValueAdapter
import app.profile.ProfileSelectionViewModel
import app.value.StringValue
import rating.RateState
import remoteconfig.BooleanRemoteParam
import remoteconfig.JsonRemoteParam
import remoteconfig.LongRemoteParam
import app.tv.ui.RentalViewModel
import app.playnow.callbacks.FlagRepository
import storage.FunctionObserver
import storage.MediatorValueSetter
import storage.ScheduledItemsRepository
import unnamed.MediaPlayerWrapper

/** Definition that builds the dependency selected by [i] from the given scope and parameters. */
class DefinitionFactory(
    @JvmField val i: Int,
) : DefinitionFunction {
    /**
     * Both arguments arrive untyped and are cast on entry, so the container must pass a Scope
     * first and an InjectionParameters second. The cast fails at once otherwise. The value
     * returned is whatever the branch selected by i constructs.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        val scope = p1 as Scope
        // This cast runs before the dispatch, so p2 must be an InjectionParameters even for
        // indices whose branch never reads a parameter.
        val parameters = p2 as InjectionParameters
        // i is fixed when the factory is created, so one instance always builds the same kind of
        // object. Each call runs the constructor again, and any reuse of the result depends on how
        // the container registered this definition. Indices 0 through 28 have their own branches,
        // and every other value, including negatives, falls to the final branch.
        return when (i) {
            0 -> {
                // The "records" qualifier picks one ScheduledItemsRepository out of several
                // registered under that type. The player branch also resolves one under
                // "reminders", so the qualifier decides which schedule a view model sees.
                val recordsRepository = scope.get(ScheduledItemsRepository::class, StringValue("records"), null)
                        as ScheduledItemsRepository
                RecordsViewModel(recordsRepository)
            }
            1 -> {
                // The bookmark qualifier here differs from the "favourite_live_bookmark_repo" one
                // in the next branch. Favourite products and favourite channels therefore resolve
                // separately registered repositories of the same type.
                val bookmarkRepository = scope.get(BookmarkRepository::class, StringValue("favourite_bookmark_repo"), null)
                        as BookmarkRepository
                val favouriteProductsDataSource = scope.get(DataSource::class, StringValue("favourite_products"), null)
                        as DataSource
                FavouriteProductsViewModel(bookmarkRepository, favouriteProductsDataSource)
            }
            2 -> {
                val api = scope.get(PlayNowApi::class, null, null) as PlayNowApi
                val bookmarkRepository = scope.get(BookmarkRepository::class, StringValue("favourite_live_bookmark_repo"), null) as BookmarkRepository
                val favouriteLivesDataSource = scope.get(DataSource::class, StringValue("favourite_live"), null)
                        as DataSource
                val allLivesDataSource = scope.get(DataSource::class, StringValue("all_lives"), null) as DataSource
                // Unlike the StringValue lookups, this qualifier is derived from a remote config
                // key through qualifierFor. The same pattern picks the remote parameters in the
                // packet activation, tenant and update branches.
                val remoteParam = scope.get(BooleanRemoteParam::class, BEpgAvailabilityChecker.qualifierFor(BooleanRemoteKey.FAVOURITE_CHANNELS_ENABLED), null) as BooleanRemoteParam
                FavouriteLiveViewModel(
                    api, bookmarkRepository, favouriteLivesDataSource, allLivesDataSource, remoteParam,
                )
            }
            3 -> {
                // The third argument is a parameter definition handed to the data source's own
                // definition. The same "catalog_vod_category_section" qualifier is resolved with
                // other ConstantFactory values in the channels, TVOD catalog and EPG branches, so
                // each view model gets that source built with different arguments.
                val catalogVodCategorySectionDataSource = scope.get(DataSource::class, StringValue("catalog_vod_category_section"), ConstantFactory(15)) as DataSource
                // This lookup asks for LivesCompositeDataSource under "all_lives_data_source". It
                // is a different type and qualifier from the DataSource "all_lives" used
                // elsewhere, so the two resolve to separate registrations.
                val allLivesDataSource = scope.get(LivesCompositeDataSource::class, StringValue("all_lives_data_source"), null) as LivesCompositeDataSource
                val epgsByLiveIdDataSource = scope.get(KeyedDataSource::class, StringValue("epgs_by_live_id"), null)
                        as KeyedDataSource
                val subscriberContextDataSource = scope.get(DataSource::class, StringValue("subscriber_context"), null)
                        as DataSource
                TvViewModel(
                    catalogVodCategorySectionDataSource,
                    allLivesDataSource,
                    epgsByLiveIdDataSource,
                    subscriberContextDataSource,
                )
            }
            4 -> {
                val api = scope.get(PlayNowApi::class, null, null) as PlayNowApi
                // These search helpers are constructed here, not resolved. Each receives the scope
                // itself plus a constant, and the five ClickHandler2 instances in this branch
                // differ only in that constant.
                val searchDataProduct = ClickHandler2(scope, 3)
                val searchDataCatalog = ClickHandler2(scope, 4)
                val livesDataSource = scope.get(DataSource::class, StringValue("lives"), null) as DataSource
                val searchDataLive = ClickHandler2(scope, 5)
                val searchDataVod = ClickHandler2(scope, 6)
                // Every rental lookup in this factory uses this exact capitalised qualifier:
                // search, video rental, player, product purchase and vouchers.
                val rentalDataSource = scope.get(DataSource::class, StringValue("Rental"), null) as DataSource
                // Recent searches come from a string-set repository over shared preferences,
                // resolved by qualifier like the data sources.
                val recentSearchSharedPrefs = scope.get(SharedPreferencesStringSetRepository::class, StringValue("recent_search_shared_prefs"), null) as SharedPreferencesStringSetRepository
                val searchDataTag = ClickHandler2(scope, 7)
                val searchTagsDataSource = scope.get(DataSource::class, StringValue("searchTags"), null) as DataSource
                // The constructor takes its arguments positionally, so their order must match
                // SearchViewModel's parameter list, not the order of the lookups above.
                SearchViewModel(
                    api,
                    searchDataProduct,
                    searchDataCatalog,
                    livesDataSource,
                    searchDataLive,
                    searchDataVod,
                    rentalDataSource,
                    recentSearchSharedPrefs,
                    searchDataTag,
                    searchTagsDataSource,
                )
            }
            5 -> {
                val allLivesDataSource = scope.get(LivesCompositeDataSource::class, StringValue("all_lives_data_source"), null) as LivesCompositeDataSource
                // The channel list reuses the catalog section qualifier with a different
                // ConstantFactory argument from the TV branch, so the two view models receive
                // differently parameterised sources.
                val tvChannelsDataSource = scope.get(DataSource::class, StringValue("catalog_vod_category_section"), ConstantFactory(8)) as DataSource
                val subscriberContextDataSource = scope.get(DataSource::class, StringValue("subscriber_context"), null)
                        as DataSource
                ChannelsViewModel(allLivesDataSource, tvChannelsDataSource, subscriberContextDataSource)
            }
            6 -> {
                val castManager = scope.get(CastManager::class, null, null) as CastManager
                val playbackController = scope.get(PlaybackController::class, null, null) as PlaybackController
                // This keyed source is registered under "epg_items", separate from the
                // "epgs_by_live_id" keyed source used by the TV, main, EPG and player branches.
                val epgItemsDataSource = scope.get(KeyedDataSource::class, StringValue("epg_items"), null)
                        as KeyedDataSource
                val lives = scope.get(DataSource::class, StringValue("lives"), null) as DataSource
                TabsViewModel(castManager, playbackController, epgItemsDataSource, lives)
            }
            7 -> {
                // The caller must supply a Category.Type as the first injection parameter. The
                // cast fails if the value at index 0 has another type.
                val type = parameters.valueAt(0, Category.Type::class) as Category.Type
                // The caller's type is wrapped into the parameter object for the section lookup,
                // so the data source this view model gets depends on the category type requested.
                val catalogVodCategorySectionDataSource = scope.get(DataSource::class, StringValue("catalog_vod_category_section"), ActivityCallbackAction(22, type)) as DataSource
                // ScopeGetter keeps the scope with a constant. The TVOD branch builds another one
                // with a different constant.
                val scopeGetter = ScopeGetter(scope, 1)
                VodCatalogViewModel(catalogVodCategorySectionDataSource, scopeGetter)
            }
            8 -> {
                val catalogVodCategorySectionDataSource = scope.get(DataSource::class, StringValue("catalog_vod_category_section"), ConstantFactory(10)) as DataSource
                val scopeGetter = ScopeGetter(scope, 2)
                TvodCatalogViewModel(catalogVodCategorySectionDataSource, scopeGetter)
            }
            9 -> {
                // This lookup requests the ClearableDataSource type rather than DataSource, so the
                // "hbo" registration must be made under that type to be found.
                val deviceRestrictionsDataSource = scope.get(ClearableDataSource::class, StringValue("hbo"), null)
                        as ClearableDataSource
                HboGoViewModel(deviceRestrictionsDataSource)
            }
            10 -> {
                val bannersDataSource = scope.get(DataSource::class, StringValue("banners"), null) as DataSource
                val userLivesDataSource = scope.get(DataSource::class, StringValue("user_lives"), null) as DataSource
                val epgsByLiveIdDataSource = scope.get(KeyedDataSource::class, StringValue("epgs_by_live_id"), null)
                        as KeyedDataSource
                val allLivesDataSource = scope.get(DataSource::class, StringValue("all_lives"), null) as DataSource
                val api = scope.get(PlayNowApi::class, null, null) as PlayNowApi
                val userPacketsDataSource = scope.get(DataSource::class, StringValue("user_packets"), null) as DataSource
                val drabeVoBannersDataSource = scope.get(DataSource::class, StringValue("candy_shop_banner"), null)
                        as DataSource
                val charactersDataSource = scope.get(DataSource::class, StringValue("characters_data_source"), null)
                        as DataSource
                // The document source is the only lookup in this branch that passes a parameter
                // definition. The other nine lookups pass null.
                val documentDataSource = scope.get(DataSource::class, StringValue("document"), ConstantFactory(9))
                        as DataSource
                // ScopedSupplier and the ClickHandler2 below are built from the scope directly
                // instead of being resolved. Each MainViewModel therefore gets its own instances.
                val scopedSupplier = ScopedSupplier(scope, 1)
                val clickHandler = ClickHandler2(scope, 2)
                MainViewModel(
                    bannersDataSource,
                    scopedSupplier,
                    userLivesDataSource,
                    epgsByLiveIdDataSource,
                    allLivesDataSource,
                    userPacketsDataSource,
                    drabeVoBannersDataSource,
                    api,
                    charactersDataSource,
                    documentDataSource,
                    clickHandler,
                )
            }
            11 -> {
                // Video rental combines the "play_kino" source with a sections repository that is
                // assembled locally from three inputs.
                val playKinoDataSource = scope.get(DataSource::class, StringValue("play_kino"), null) as DataSource
                val subscriberContextDataSource = scope.get(DataSource::class, StringValue("subscriber_context"), null)
                        as DataSource
                val spaDataSource = scope.get(DataSource::class, StringValue("Rental"), null) as DataSource
                val itemFilter = ClickHandler2(scope, 9)
                // SectionsRepository is constructed here, so each VideoRentalViewModel gets its
                // own instance. It combines the subscriber context, the filter helper and the
                // rental source resolved just above.
                val rentalSectionsRepository = SectionsRepository(subscriberContextDataSource, itemFilter, spaDataSource)
                // The rental source is looked up a second time with the same type and qualifier.
                // Whether this yields the same object as the one inside the sections repository
                // depends on how "Rental" is registered.
                val rentalDataSource = scope.get(DataSource::class, StringValue("Rental"), null) as DataSource
                VideoRentalViewModel(playKinoDataSource, rentalSectionsRepository, rentalDataSource)
            }
            12 -> {
                val api = scope.get(PlayNowApi::class, null, null) as PlayNowApi
                val allLivesDataSource = scope.get(LivesCompositeDataSource::class, StringValue("all_lives_data_source"), null) as LivesCompositeDataSource
                val catalogVodCategorySectionDataSource = scope.get(DataSource::class, StringValue("catalog_vod_category_section"), ConstantFactory(5)) as DataSource
                val subscriberContextDataSource = scope.get(DataSource::class, StringValue("subscriber_context"), null)
                        as DataSource
                val epgsByLiveIdDataSource = scope.get(KeyedDataSource::class, StringValue("epgs_by_live_id"), null)
                        as KeyedDataSource
                // Resolving PlayerViewModel here runs its own definition, with every lookup that
                // involves, unless the container already holds an instance. A failure in any of
                // those lookups surfaces while building the EPG view model.
                val playerViewModel = scope.get(PlayerViewModel::class, null, null) as PlayerViewModel
                val exUpcContextualInfoDataSource = scope.get(DataSource::class, StringValue("ex_upc_contextual_info"), null) as DataSource
                EpgViewModel(
                    api,
                    allLivesDataSource,
                    catalogVodCategorySectionDataSource,
                    subscriberContextDataSource,
                    epgsByLiveIdDataSource,
                    playerViewModel,
                    exUpcContextualInfoDataSource,
                )
            }
            13 -> {
                // The brightness value is persisted in the "default" SharedPreferences resolved
                // here.
                val preferences = scope.get(SharedPreferences::class, StringValue("default"), null) as SharedPreferences
                // The adapter is bound to this key with 0 as its default value. A fresh install or
                // cleared preferences therefore start from 0.
                val brightnessRepository = SharedPrefValueAdapter(
                    preferences, "vertical_brightness_seekbar_last_saved_value", 0,
                )
                val playbackController = scope.get(PlaybackController::class, null, null) as PlaybackController
                val mediaPlayer = scope.get(MediaPlayerWrapper::class, null, null) as MediaPlayerWrapper
                val playItemResolver = scope.get(PlayItemResolver::class, null, null) as PlayItemResolver
                val playerStateHelper = scope.get(PlayerStateHelper::class, null, null) as PlayerStateHelper
                val recordsRepository = scope.get(ScheduledItemsRepository::class, StringValue("records"), null)
                        as ScheduledItemsRepository
                val remindersRepository = scope.get(ScheduledItemsRepository::class, StringValue("reminders"), null)
                        as ScheduledItemsRepository
                val subscriberContextDataSource = scope.get(DataSource::class, StringValue("subscriber_context"), null)
                        as DataSource
                val preferredTracksRepository = scope.get(FlagRepository::class, StringValue("preferred_tracks"), null)
                        as FlagRepository
                val productsDataSource = scope.get(KeyedDataSource::class, StringValue("products"), null)
                        as KeyedDataSource
                val epgsKeyedDataSource = scope.get(KeyedDataSource::class, StringValue("epgs_by_live_id"), null)
                        as KeyedDataSource
                val livesKeyedDataSource = scope.get(KeyedDataSource::class, StringValue("lives"), null)
                        as KeyedDataSource
                // The non-keyed "all_lives" source is passed alongside keyed sources for lives and
                // EPGs. Keyed and non-keyed sources are resolved under their own types, so the
                // same-looking names do not collide.
                val allLivesDataSource = scope.get(DataSource::class, StringValue("all_lives"), null) as DataSource
                val rentalDataSource = scope.get(DataSource::class, StringValue("Rental"), null) as DataSource
                val mediaControllerInterface = scope.get(MediaControllerInterface::class, null, null)
                        as MediaControllerInterface
                val rateState = scope.get(RateState::class, null, null) as RateState
                // This is the same type and qualifier as the preferences used for the brightness
                // adapter, so both refer to whatever the container registered as "default".
                val defaultPreferences = scope.get(SharedPreferences::class, StringValue("default"), null)
                        as SharedPreferences
                val playerRelatedDataLoader = scope.get(PlayerRelatedDataLoader::class, null, null)
                        as PlayerRelatedDataLoader
                val integrityChecker = scope.get(IntegrityChecker::class, null, null) as IntegrityChecker
                val npawHelper = scope.get(NpawHelper::class, null, null) as NpawHelper
                // FlagRepository is resolved under several qualifiers in this file, here and for
                // preferred tracks, user email and product colours. Only the qualifier tells them
                // apart.
                val samsungDexModeFlagRepository = scope.get(FlagRepository::class, StringValue("samsung_dex_mode"), null) as FlagRepository
                val epgUtils = scope.get(EpgUtils::class, StringValue("EpgUtils"), null) as EpgUtils
                val exUpcContextualInfoDataSource = scope.get(DataSource::class, StringValue("ex_upc_contextual_info"), null) as DataSource
                val api = scope.get(PlayNowApi::class, null, null) as PlayNowApi
                val userLivesDataSource = scope.get(DataSource::class, StringValue("user_lives"), null) as DataSource
                // The player view model depends on a RecordsViewModel resolved through the scope.
                // The records branch of this factory builds that type from the "records"
                // repository.
                val recordsViewModel = scope.get(RecordsViewModel::class, null, null) as RecordsViewModel
                // The lookups above run in source order before the constructor is called, so the
                // first missing definition aborts construction. The argument order below is
                // independent of that lookup order and must match PlayerViewModel's parameter
                // list.
                PlayerViewModel(
                    api,
                    playbackController,
                    mediaPlayer,
                    playItemResolver,
                    playerStateHelper,
                    preferredTracksRepository,
                    recordsRepository,
                    remindersRepository,
                    productsDataSource,
                    ClickHandler2(scope, 8),
                    rentalDataSource,
                    epgsKeyedDataSource,
                    livesKeyedDataSource,
                    allLivesDataSource,
                    mediaControllerInterface,
                    rateState,
                    playerRelatedDataLoader,
                    defaultPreferences,
                    subscriberContextDataSource,
                    integrityChecker,
                    npawHelper,
                    samsungDexModeFlagRepository,
                    exUpcContextualInfoDataSource,
                    epgUtils,
                    brightnessRepository,
                    userLivesDataSource,
                    recordsViewModel,
                )
            }
            14 -> {
                val castManager = scope.get(CastManager::class, null, null) as CastManager
                CastViewModel(castManager)
            }
            // SharedUiState needs nothing from the scope or the parameters.
            15 -> SharedUiState()
            16 -> {
                // SubscriberContextProvider is a thin holder over the "subscriber_context" source.
                // The TV, channels, video rental, EPG, player and profile branches also resolve
                // that source directly.
                val subscriberContextDataSource = scope.get(DataSource::class, StringValue("subscriber_context"), null)
                        as DataSource
                SubscriberContextProvider(subscriberContextDataSource)
            }
            17 -> {
                // The first parameter is read as a Number and converted, so a boxed Int is
                // accepted as well as a Long. For example, an Int 42 becomes 42L, while a
                // non-numeric value fails the cast.
                val productId = (parameters.valueAt(0, Long::class) as Number).toLong()
                // The product id is wrapped into the parameter object for the seasons lookup. Each
                // product therefore gets a seasons source built for that id.
                val seasonsDataSource = scope.get(DataSource::class, StringValue("seasons"), ArgumentFunction(productId, 8))
                        as DataSource
                val watchedBookmarksDataSource = scope.get(DataSource::class, StringValue("watched_bookmarks"), null)
                        as DataSource
                EpisodeListViewModel(seasonsDataSource, watchedBookmarksDataSource)
            }
            18 -> {
                val api = scope.get(PlayNowApi::class, null, null) as PlayNowApi
                val userEmail = scope.get(FlagRepository::class, StringValue("user_email"), null) as FlagRepository
                // Product purchase gets the rental source next to the purchase document and API
                // info sources, so rental data is available while buying.
                val purchaseProductDocumentDataSource = scope.get(DataSource::class, StringValue("purchase_product_document"), null) as DataSource
                val apiInfoDataSource = scope.get(DataSource::class, StringValue("api_info"), null) as DataSource
                val rentalDataSource = scope.get(DataSource::class, StringValue("Rental"), null) as DataSource
                ProductPurchaseViewModel(api, userEmail, purchaseProductDocumentDataSource, apiInfoDataSource, rentalDataSource)
            }
            19 -> {
                val api = scope.get(PlayNowApi::class, null, null) as PlayNowApi
                val userEmail = scope.get(FlagRepository::class, StringValue("user_email"), null) as FlagRepository
                // Packet purchase reads the "candy_shop" source and a separate
                // "candy_shop_points_packets" source, each resolved by its own qualifier.
                val drabeVoDataSource = scope.get(DataSource::class, StringValue("candy_shop"), null) as DataSource
                val purchasedPackets = scope.get(DataSource::class, StringValue("candy_shop_points_packets"), null)
                        as DataSource
                PacketPurchaseViewModel(api, userEmail, drabeVoDataSource, purchasedPackets)
            }
            20 -> {
                // Packet activation needs only a JSON remote parameter chosen by its key and the
                // API, with no injection parameters.
                val remoteParam = scope.get(JsonRemoteParam::class, BEpgAvailabilityChecker.qualifierFor(JsonRemoteKey.PACKET_ACTIVATION_TENANT_START_KEY), null) as JsonRemoteParam
                val api = scope.get(PlayNowApi::class, null, null) as PlayNowApi
                PacketActivationViewModel(remoteParam, api)
            }
            21 -> {
                val api = scope.get(PlayNowApi::class, null, null) as PlayNowApi
                PacketOrderViewModel(api)
            }
            22 -> {
                // As in the episode list branch, the id is converted from any Number before it is
                // passed to the packet lookup.
                val packetId = (parameters.valueAt(0, Long::class) as Number).toLong()
                val packetDataSource = scope.get(DataSource::class, StringValue("packet"), ArgumentFunction(packetId, 12))
                        as DataSource
                // The packet details view model pairs the per-packet source with the
                // "ndca_packets_data_source", which is resolved without parameters.
                val ndcaPacketsDataSource = scope.get(DataSource::class, StringValue("ndca_packets_data_source"), null)
                        as DataSource
                PacketDetailsViewModel(packetDataSource, ndcaPacketsDataSource)
            }
            23 -> {
                // The tenant view model is driven only by the JSON remote parameter for the start
                // tenant key.
                val remoteParam = scope.get(JsonRemoteParam::class, BEpgAvailabilityChecker.qualifierFor(JsonRemoteKey.START_TENANT_KEY), null) as JsonRemoteParam
                TenantViewModel(remoteParam)
            }
            24 -> {
                // The minimum and recommended version parameters share the LongRemoteParam type.
                // Only the qualifiers derived from their keys keep them apart.
                val minVersionRemoteParam = scope.get(LongRemoteParam::class, BEpgAvailabilityChecker.qualifierFor(LongRemoteKey.MIN_APP_VERSION), null) as LongRemoteParam
                val recommendedVersionRemoteParam = scope.get(LongRemoteParam::class, BEpgAvailabilityChecker.qualifierFor(LongRemoteKey.RECOMMENDED_APP_VERSION), null) as LongRemoteParam
                // The clock listener is resolved under "update_app_ask" and handed to the update
                // view model with the version parameters.
                val askForUpdateClockListener = scope.get(ClockListener::class, StringValue("update_app_ask"), null)
                        as ClockListener
                // Generic type arguments are erased at runtime, so only the raw LiveData class can be
                // checked here and the star projection is the most the cast can promise.
                val timeLiveData = scope.get(LiveData::class, StringValue("TimeProvidingLiveData"), ConstantFactory(11))
                        as LiveData<*>
                // The time source is passed before the clock listener even though it was resolved
                // after it, because the argument order follows UpdateViewModel's constructor.
                UpdateViewModel(minVersionRemoteParam, recommendedVersionRemoteParam, timeLiveData, askForUpdateClockListener)
            }
            25 -> {
                val userVouchers = scope.get(SubscriberCatalogSource::class, StringValue("user_vouchers"), null)
                        as SubscriberCatalogSource
                val vouchers = scope.get(DataSource::class, StringValue("vouchers"), null) as DataSource
                val getErrorMessageRes = ClickHandler2(scope, 10)
                val rentalVoucherDataSource = scope.get(DataSource::class, StringValue("Rental"), null) as DataSource
                val getTvodErrorMessageRes = ClickHandler2(scope, 11)
                VoucherViewModel(userVouchers, vouchers, getErrorMessageRes, rentalVoucherDataSource, getTvodErrorMessageRes)
            }
            26 -> {
                // The API is resolved inline, and its ISP type LiveData is converted into a
                // mediator by LiveDataUtils before being used as a source below.
                val ispTypeSource = LiveDataUtils.toMediator(
                    (scope.get(PlayNowApi::class, null, null) as PlayNowApi).ispTypeDataSource.liveData,
                )
                // Forwards every ISP type update into a fresh mediator.
                val ispTypeLiveData = MediatorLiveData<Any?>()
                // The value setter is bound to the new mediator, so whatever it receives is
                // written into ispTypeLiveData.
                val valueSetter = MediatorValueSetter(ispTypeLiveData, 26)
                // Updates flow from the ISP type source through the FunctionObserver into the
                // value setter. A MediatorLiveData only observes its sources while it has active
                // observers, so nothing is forwarded until the rental screen observes it.
                ispTypeLiveData.addSource(ispTypeSource, FunctionObserver(20, valueSetter))
                // The mediator is created for each call, so every RentalViewModel gets its own
                // chain rather than a shared one.
                RentalViewModel(ispTypeLiveData)
            }
            27 -> {
                // The id is converted from any Number, then wrapped into the parameter object for
                // the "section" lookup, so the collection shows the section built for that id.
                val packetId = (parameters.valueAt(0, Long::class) as Number).toLong()
                val sectionDataSource = scope.get(DataSource::class, StringValue("section"), ArgumentFunction(packetId, 4))
                        as DataSource
                PacketCollectionViewModel(sectionDataSource)
            }
            28 -> {
                // This branch reads three positional parameters: an EntityType at index 0, a
                // numeric id at 1 and an optional recommendations id at 2.
                val type = parameters.valueAt(0, EntityType::class) as EntityType
                val id = (parameters.valueAt(1, Long::class) as Number).toLong()
                // Unlike id, this value is cast without conversion, so it must be a Long or null.
                // For example, the parameters (type, 7, null) give id 7L and a null
                // recommendations id, which is passed on to the recommendations lookup unchanged.
                val recommendationsId = parameters.valueAt(2, Long::class) as Long?
                val productDetailsDataSource = scope.get(DataSource::class, StringValue("product_details"), ClickHandler(type, id, 2)) as DataSource
                // The recommendations lookup receives both the optional recommendations id and the
                // product id, so it has the product id even when no recommendations id was
                // supplied.
                val productRecommendationDataSource = scope.get(DataSource::class, StringValue("product_recommendations"), LongValueSupplier(recommendationsId, id, 0)) as DataSource
                // Product colours are resolved per product by wrapping the same id into the
                // lookup's parameter object.
                val colorsRepository = scope.get(FlagRepository::class, StringValue("product_colors"), ArgumentFunction(id, 9))
                        as FlagRepository
                ProductDescriptionViewModel(productDetailsDataSource, productRecommendationDataSource, colorsRepository)
            }
            else -> {
                // This branch also catches every index without a branch of its own, so an
                // unexpected i silently yields a ProfileSelectionViewModel instead of failing.
                val preferences = scope.get(SharedPreferences::class, StringValue("default"), null) as SharedPreferences
                // Both counters are stored in the "default" preferences resolved above, each under
                // its own key and starting from 0 when the key is absent.
                val selectionCount = SharedPrefValueAdapter(
                    preferences, "kids_profile_selection_tenant_mini_default_count", 0,
                )
                // This adapter uses a four-argument form with an extra false argument, unlike the
                // three-argument one above.
                val changeTypeSelectionCount = SharedPrefValueAdapter(
                    preferences, "kids_profile_change_type_selection_tenant_mini_default_count", false, 0,
                )
                val api = scope.get(PlayNowApi::class, null, null) as PlayNowApi
                val subscriberDataSource = scope.get(DataSource::class, StringValue("subscriber"), null) as DataSource
                val avatarsDataSource = scope.get(DataSource::class, StringValue("avatars"), null) as DataSource
                // Profiles come from a SubscriberRepository under "profiles", while subscriber and
                // avatar data come from plain DataSource lookups.
                val profilesRepository = scope.get(SubscriberRepository::class, StringValue("profiles"), null)
                        as SubscriberRepository
                val allLivesDataSource = scope.get(LivesCompositeDataSource::class, StringValue("all_lives_data_source"), null) as LivesCompositeDataSource
                val subscriberContextDataSource = scope.get(DataSource::class, StringValue("subscriber_context"), null)
                        as DataSource
                ProfileSelectionViewModel(
                    api,
                    subscriberDataSource,
                    avatarsDataSource,
                    profilesRepository,
                    allLivesDataSource,
                    selectionCount,
                    changeTypeSelectionCount,
                    subscriberContextDataSource,
                )
            }
        }
    }
}
