/*
 * Registers, in one Koin module, the data sources, repositories and preference storages of the
 * app, each under a string qualifier, with most network-backed sources built on an endpoint taken
 * from the resolved PlayNowApi. Sources are layered: base sources read an endpoint, and
 * decorators, partial views and composites are built by resolving other definitions by qualifier,
 * so requests run from the consumer down through those layers to the API. Definitions declared
 * with single keep one instance per container, and Koin builds it on first request; factory builds
 * a new one per request. The lives graph shares one mutable Ref holder, and it relies on a lazy
 * lookup to break a dependency loop. The two functions at the end keep a source's LiveData active
 * and refresh a source whenever the subscriber changes.
 */
package com.belmenix.playnow.dependency

import app.dispatch3.BookmarkDataSource
import bookmarks.FavouriteBookmarkRepository
import catalog.SubscriberCatalogHelper
import com.belmenix.common.data.repository.SharedPreferencesStringSetRepository
import com.belmenix.playnow.api.PlayNowApi
import app.datasource.ClearableDataSource
import app.datasource.DataSource
import app.datasource.KeyedDataSource
import app.datasource.EpgDataSource
import kotlin.jvm.internal.Ref
import livedata.toLiveData
import app.talvovex.NdcaStore
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.binds
import org.koin.dsl.module
import com.belmenix.common.koin.multi
import org.koin.dsl.onClose
import org.koin.java.KoinJavaComponent
import preferences.PreferenceStorage
import repository.BookmarkRepository
import app.playnow.callbacks.FlagRepository
import app.datasource2.LivesCompositeDataSource
import sources.LivesDataSource
import app.datasource2.PagedSectionDataSource
import com.belmenix.playnow.api.v2.common.dto.Category
import com.belmenix.playnow.api.v2.common.dto.Live
import app.datasource2.AgreementsDataSource
import app.datasource2.AgreementsSuggestionsDataSource
import app.datasource2.AvatarsDataSource
import app.datasource2.BannersDataSource
import app.datasource2.DevicesDataSource
import app.datasource2.DocumentDataSource
import app.datasource2.LivesDataSourceImpl
import app.datasource2.NdcaPacketsDataSource
import app.datasource2.PacketsDataSource
import app.datasource2.PaymentsDataSource
import app.datasource2.EpgItemsDataSource
import app.datasource2.SearchSuggestionsDataSource
import app.datasource2.TvodSearchDataSource
import app.datasource2.VodSearchDataSource
import app.datasource2.ProductDetailsDataSource
import app.datasource2.PurchaseTvodDocumentDataSource
import app.datasource2.NewFilmwebInfoDataSource
import app.datasource2.RecommendationDataSource
import com.belmenix.playnow.api.v2.common.dto.Section
import app.datasource2.SubscriberContextDataSource
import app.datasource2.SubscriberDataSource
import app.datasource2.UserRentalsDataSource
import app.datasource2.VouchersPromotionsDataSource
import app.datasource2.VouchersPromotionProductDataSource
import com.belmenix.common.data.repository.Repository
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarksType
import sources.ProfilesDataSource
import app.datasource2.SubscriberHolder
import sources.UserVouchersDataSource

/**
 * Koin runs this block once, when dataModule is created, so locals declared here, such as the Ref
 * below, are one object shared by every definition that captures them, however often those
 * definitions are resolved.
 */
val dataModule = module {

    // shared by the live data sources below
    val livesByLiveIdRef = Ref.ObjectRef<Map<String?, Live>>()
    // Seeded with an empty map so epgs_by_live_id never finds a null element.
    livesByLiveIdRef.element = mapOf()

    // The subscriber source that the user_* definitions below resolve by the "subscriber"
    // qualifier.
    single<DataSource>(named("subscriber")) {
        SubscriberDataSource(get())
    }

    // One of the two inputs to tvod_product_sections; the other is the paged movie sections
    // declared just below.
    multi<ClearableDataSource>(named("main_product_sections")) {
        MainProductSectionsDataSource(get(), GlobalErrorHandler.platformReporter)
    }

    multi<ClearableDataSource>(
            named("movie_product_sections_paged")
    ) { MovieProductSectionsPagedDataSource() }

    // Combines the main sections and the paged movie sections, both resolved by qualifier, with a
    // third dependency found by type alone.
    multi<ClearableDataSource>(named("tvod_product_sections")) {
        VodPartialDataSource(
                get(named("main_product_sections")),
                get(named("movie_product_sections_paged")),
                get(),
                GlobalErrorHandler.platformReporter
        )
    }

    single<KeyedDataSource>(named("products")) {
        ProductsDataSource(get(), GlobalErrorHandler.platformReporter)
    }

    // Heads the user chain: user_main_product_sections feeds user_movie_product_sections2, and
    // both feed user_tvod_product_sections.
    multi<ClearableDataSource>(named("user_main_product_sections")) {
        UserMainProductSectionsDataSource(get(), get(named("subscriber")))
    }

    multi<ClearableDataSource>(named("user_movie_product_sections2")) {
        UserMovieProductSectionsPartitionPagedDataSource(
                get(named("user_main_product_sections")),
                GlobalErrorHandler.platformReporter
        )
    }

    // Declared with single although both section inputs are multi definitions, so it keeps the
    // section instances it got when first built; it also takes the api_info source.
    single<ClearableDataSource>(
            named("user_tvod_product_sections")
    ) {
        VodUserPartialDataSource(
                get(named("user_main_product_sections")),
                get(named("user_movie_product_sections2")),
                get(named("api_info")),
                GlobalErrorHandler.platformReporter
        )
    }

    multi<DataSource>(named("section")) {
        SectionDataSource(get(), get(), GlobalErrorHandler.platformReporter)
    }

    // Pages sections from the products endpoint; onClose calls clear when Koin closes the
    // instance, and the safe call covers a null instance.
    multi<PagedSectionDataSource>(named("section_partitioned")) {
        PagedSectionDataSource(get<PlayNowApi>().apiV2.products, get())
    } onClose { it?.clear() }

    single<DataSource>(named("characters_data_source")) {
        CharactersDataSource(get(), GlobalErrorHandler.platformReporter)
    }

    // As a single, the load chain in apply runs when lives is first resolved rather than when the
    // module loads; the null second argument is where recommended_lives passes true.
    single<LivesDataSource>(named("lives")) {
        // loaded at once and on each subscriber change, as ModuleDefinitions kinds 8 and 9 build them
        LivesDataSourceImpl(get<PlayNowApi>().apiV2.products, null).apply { load(app.datasource2.Query()); loadOnSubscriberChange(); withLifecycleObserving() }
    } onClose { it?.clear() }

    // The recommended lives (ModuleDefinitions kind 9: kind 8 with the recommended filter set). The
    // bind also makes this instance resolvable as a DataSource.
    single<LivesDataSource>(named("recommended_lives")) {
        // The same class and endpoint as lives, differing only in the true flag, so the two are
        // separate instances with separate loads.
        LivesDataSourceImpl(get<PlayNowApi>().apiV2.products, true).apply { load(app.datasource2.Query()); loadOnSubscriberChange(); withLifecycleObserving() }
    } bind DataSource::class

    // Takes lives logos, favourite-live bookmarks and their repository, and the plain lives.
    // Through live_logos_by_id it depends on all_lives, which in turn includes this source, the
    // loop that the lazy lookup in live_logos_by_id breaks.
    single<DataSource>(named("favourite_live")) {
        FavouriteLiveDataSourceDecorator(
                get(named("live_logos_by_id")),
                get(named("favourite_live_bookmarks")),
                get(named("favourite_live_bookmark_repo")),
                GlobalErrorHandler.platformReporter,
                get(named("lives")),
        )
    }

    // Merges the lives, recommended lives and favourite lives sources.
    single<LivesCompositeDataSource>(named("all_lives_data_source")) {
        // The first argument is resolved by type only; the three others are the singles above, so
        // the composite wraps the same instances that other consumers of those qualifiers receive.
        LivesCompositeDataSource(
                get(),
                get(named("lives")),
                get(named("recommended_lives")),
                get(named("favourite_live"))
        )
    }

    // An alias: "all_lives" hands back the instance stored under "all_lives_data_source" with the
    // type DataSource, so both qualifiers yield one object.
    single<DataSource>(named("all_lives")) {
        get<LivesCompositeDataSource>(named("all_lives_data_source"))
    }

    // Built from the lives singleton and the user_packets source, so it shares their instances and
    // loads.
    single<DataSource>(named("user_lives")) {
        UserLivesDataSource(
                get(named("lives")),
                get(named("user_packets")),
                GlobalErrorHandler.platformReporter
        )
    }

    // all_lives is wrapped in lazy because building it needs favourite_live, and favourite_live
    // needs this source first; an eager get here would ask for this definition again while it is
    // still being built. The lookup happens only when the lazy value is first read.
    single<KeyedDataSource>(named("live_logos_by_id")) {
        UserLocalizedLogoDataSource(
                lazy { get<DataSource>(named("all_lives")) },
                get(named("user_lives")),
                GlobalErrorHandler.platformReporter
        )
    }

    single<DataSource>(named("ex_upc_contextual_info")) { ExUpcGeoblockDataSource(get()) }

    single<DataSource>(named("banners")) {
        BannersDataSource(get<PlayNowApi>().apiV2.banners)
    }

    // Wraps a fresh AllPacketsCallDataSource with the subscriber_context source, so the packet
    // list reflects the subscriber context; the external and internal views below both wrap this
    // one instance.
    single<DataSource>(named("packets")) {
        PacketsDataSource(
                AllPacketsCallDataSource(get(), GlobalErrorHandler.platformReporter),
                get(named("subscriber_context")),
                get()
        )
    }

    single<DataSource>(named("packets_external")) {
        PacketsExternalDataSource(get(named("packets")))
    }

    single<DataSource>(named("packets_internal")) {
        PacketsInternalDataSource(get(named("packets")))
    }

    // User packets depend on the subscriber source; user_lives and the two user packet views below
    // all resolve this instance.
    single<DataSource>(named("user_packets")) {
        UserPacketsDataSource(
                get(),
                get(named("subscriber")),
                GlobalErrorHandler.platformReporter
        )
    }

    single<DataSource>(named("user_packets_external")) {
        UserPacketsExternalDataSource(get(named("user_packets")))
    }

    single<DataSource>(
            named("user_packets_internal")
    ) { UserPacketsInternalDataSource(get(named("user_packets"))) }

    // The bind makes this repository also resolvable as a DataSource, in addition to
    // FlagRepository under the login_info qualifier.
    single<FlagRepository>(named("login_info")) {
        LoginInfoRepository(
                get(),
                get(named("subscriber"))
        )
    } bind DataSource::class

    // Resolved by qualifier from packets, so its subscriber-change reload runs once packets is
    // first built.
    single<DataSource>(
            named("subscriber_context")
    ) { SubscriberContextDataSource(get()).apply { loadOnSubscriberChange(); withLifecycleObserving() } } // as ModuleDefinitions kind 5 builds it

    // Same class as hbo, parameterised only by the section label; each gets its own new
    // PlatformErrorReporter rather than the global one.
    single<ClearableDataSource>(named("movie")) {
        LabelSectionsDataSource(get(), Section.Label.MOVIE, PlatformErrorReporter())
    }

    single<ClearableDataSource>(named("hbo")) {
        LabelSectionsDataSource(get(), Section.Label.HBO, PlatformErrorReporter())
    }

    multi<ClearableDataSource>(named("tvod_partial")) {
        TvodPartialDataSource(get(), GlobalErrorHandler.platformReporter)
    }

    // Wraps the tvod_partial definition, resolved by qualifier without parameters.
    single<DataSource>(named("play_kino")) {
        PlayKinoDataSource(get(named("tvod_partial")), GlobalErrorHandler.platformReporter)
    }

    multi<DataSource>(named("packet")) {
        PacketDataSource(get(), get(), GlobalErrorHandler.platformReporter)
    }

    multi<DataSource>(named("product_details")) {
        // The product type and id are the parameters of this multi definition.
        ProductDetailsDataSource(get<PlayNowApi>().apiV2.products, get(), get())
    }

    // Grouped serials keyed by id; vod_episode_by_id is built on top of this same instance.
    single<KeyedDataSource>(named("vod_serials_by_id")) {
        GroupedProductsDataSource(get(), GlobalErrorHandler.platformReporter)
    }

    single<KeyedDataSource>(named("vod_episode_by_id")) {
        EpisodeByIdDataSource(
                get(named("vod_serials_by_id")),
                GlobalErrorHandler.platformReporter
        )
    }

    multi<DataSource>(named("tvod_details")) {
        TvodDetailsDataSource(get(), get(), GlobalErrorHandler.platformReporter)
    }

    // The trailing lambda passes this definition's own ParametersHolder (the it of the definition)
    // on to tvod_details, so both see the same parameters.
    multi<DataSource>(named("user_tvod_details")) {
        UserTvodDetailsDataSource(get(named("tvod_details")) { it }, get(named("subscriber")))
    }

    multi<DataSource>(named("seasons")) {
        SeasonsDataSource(get(), get(), GlobalErrorHandler.platformReporter)
    }

    multi<DataSource>(named("product_recommendations")) {
        ProductRecommendationsDataSource(get(), get(), GlobalErrorHandler.platformReporter)
    }

    // A factory, so each request builds a new RecommendationDataSource with its own state.
    factory<DataSource>(named("recommendations")) {
        RecommendationDataSource(get<PlayNowApi>().apiV2.recommendations, get())
    }

    single<DataSource>(named("devices")) {
        DevicesDataSource(get<PlayNowApi>().apiV2.subscriber)
    }

    single<SubscriberHolder>(named("agreements_repository")) {
        SubscriberHolder(get<PlayNowApi>().apiV2.subscriber)
    }

    single<DataSource>(named("payments")) {
        PaymentsDataSource(get<PlayNowApi>().apiV2.subscriber)
    }

    // The API's product (records, EPG) and bookmark endpoints, for the bookmark repositories below.
    single<ChannelBookmarkApi> { get<PlayNowApi>().apiV2.products }

    single<BookmarkApi> { get<PlayNowApi>().apiV2.bookmarks }

    single<PlayNowApiReminderHelper> { PlayNowApiReminderHelper(get()) }

    // Also bound as DataSource; it builds its own PlayNowApiReminderHelper inline instead of
    // resolving the single declared above.
    single<BookmarkRepository>(named("reminders")) {
        ReminderBookmarkRepository(
                PlayNowApiReminderHelper(get()),
                get()
        )
    } bind DataSource::class

    // Needs the products endpoint as ChannelBookmarkApi, the epg_items source and the all_lives
    // alias, plus two dependencies found by type.
    single<BookmarkRepository>(named("epg_reminders")) {
        EpgReminderBookmarkRepository(
                get<ChannelBookmarkApi>(),
                get(named("epg_items")),
                get(),
                get(),
                get(named("all_lives"))
        )
    } bind DataSource::class

    // Keyed EPG items from the products endpoint; both epg_reminders and records resolve this
    // single instance.
    single<KeyedDataSource>(named("epg_items")) {
        EpgItemsDataSource(get<PlayNowApi>().apiV2.products)
    }

    single<DataSource>(named("Rental")) {
        UserRentalsDataSource(get<PlayNowApi>().apiV2.subscriber, get())
    }

    multi<DataSource>(named("filmweb_info")) {
        NewFilmwebInfoDataSource(get<PlayNowApi>().apiV2.misc, get())
    }

    // Records repository built on the products and bookmarks endpoints, both resolved through the
    // two API types registered above.
    single<BookmarkRepository>(named("records")) {
        DallaVanBookmarkRepository(
                get<ChannelBookmarkApi>(),
                get(named("epg_items")),
                get(),
                get<BookmarkApi>()
        )
    } bind DataSource::class

    // Receives the Ref holder itself, not its current map, so whatever element the holder carries
    // is visible wherever this Ref is held. binds also makes the instance resolvable as
    // EpgDataSource.
    single<KeyedDataSource>(named("epgs_by_live_id")) {
        EpgsByLiveIdDataSource(
                get(named("all_lives")),
                livesByLiveIdRef,
                GlobalErrorHandler.platformReporter
        )
    } binds arrayOf(EpgDataSource::class)

    // Registered as a BookmarkRepository and, through bind, also as a DataSource.
    single<BookmarkRepository>(named("products_colors")) {
        ProductsColorsRepository(get(), GlobalErrorHandler.platformReporter)
    } bind DataSource::class

    multi<FlagRepository>(named("product_colors")) {
        ColorsListDataSource(GlobalErrorHandler.platformReporter, get())
    }

    // The search sources are factories, so every requester gets a new instance and no two searches
    // share results or cleared state.
    factory<ClearableDataSource>(named("vodSearch")) {
        VodSearchDataSource(get<PlayNowApi>().apiV2.products, get())
    }

    factory<ClearableDataSource>(named("tvodSearch")) {
        TvodSearchDataSource(get<PlayNowApi>().apiV2.products, get())
    }

    factory<ClearableDataSource>(named("futureEpgsSearch")) { FutureEpgsSearchDataSource(get(), get()) }

    factory<ClearableDataSource>(named("pastEpgsSearch")) { PastEpgsSearchDataSource(get(), get()) }

    factory<DataSource>(named("searchSuggestions")) {
        SearchSuggestionsDataSource(get<PlayNowApi>().apiV2.products, get())
    }

    single<DataSource>(named("searchTags")) { SearchTagsDataSource(get()) }

    // When no Category.Type is among the parameters the section defaults to VOD; for example,
    // resolving with no parameters builds the VOD category section.
    multi<DataSource>(named("catalog_vod_category_section")) { params ->
        CatalogVodCategorySectionDataSource(get(), params.getOrNull<Category.Type>() ?: Category.Type.VOD)
    }

    // Each of the three getOrNull calls is typed by the matching constructor parameter and looks
    // up a value of that type among the given parameters, giving null when none matches.
    multi<ClearableDataSource>(named("catalog_vod_product_section")) { p ->
        CatalogVodProductSectionDataSource(get(), p.getOrNull(), p.getOrNull(), p.getOrNull())
    }

    multi<ClearableDataSource>(named("catalog_tvod_product_section")) { p ->
        CatalogTvodProductSectionDataSource(get(), p.getOrNull(), p.getOrNull(), p.getOrNull())
    }

    // The preference storages here each take a single dependency resolved by type.
    single<PreferenceStorage>(named("pbckAudioLocale")) { PlaybackAudioLocaleStorage(get()) }

    single<PreferenceStorage>(named("pbckSubsId")) { PlaybackSubtitlesIdStorage(get()) }

    single<PreferenceStorage>(named("purchaseRelatedEmail")) { PurchaseRelatedEmailStorage(get()) }

    single<FlagRepository>(named("user_email")) { UserEmailRepository(get()) }

    single<PreferenceStorage>(named("update_app_ask")) { UpdateAppAskStorage(get()) }

    // One BookmarkDataSource per bookmark type: favourite here, watched and favourite-live below,
    // each under its own qualifier so consumers pick the type they need.
    single<BookmarkDataSource>(named("favourite_bookmark_ds")) {
        BookmarkDataSource(get<PlayNowApi>().apiV2.bookmarks, get(), BookmarksType.FAVOURITE)
    }

    // Layer chain for favourites: bookmark source, then this repository, then favourite_bookmarks,
    // then favourite_products.
    single<FavouriteBookmarkRepository>(named("favourite_bookmark_repo")) {
        FavouriteBookmarkRepositoryImpl(get(named("favourite_bookmark_ds")), get())
    }

    single<DataSource>(named("favourite_bookmarks")) {
        FavouriteBookmarksDataSource(get(named("favourite_bookmark_repo")), GlobalErrorHandler.platformReporter)
    }

    single<DataSource>(named("favourite_products")) {
        FavouriteProductsDataSource(get(named("favourite_bookmarks")), get())
    }

    single<BookmarkDataSource>(named("watched_bookmark_ds")) {
        BookmarkDataSource(get<PlayNowApi>().apiV2.bookmarks, get(), BookmarksType.WATCHED)
    }

    single<PreferenceStorage>(named("bandwidth_configuration_storage")) {
        BandwidthConfigurationStorage(get())
    }

    // The watched positions that the player keeps up to date, and the same as a data source.
    single(named("bookmark_repo"), definition = WatchedBookmarkDefinition)

    single<DataSource>(named("bookmarks"), definition = BookmarkRepositoryDefinition)

    // Watched bookmarks follow the same chain: watched_bookmark_ds, then this repository, then
    // watched_bookmarks.
    single<BookmarkRepository>(named("watched_bookmark_repo")) {
        WatchedBookmarkRepository(get(named("watched_bookmark_ds")), get())
    }

    single<DataSource>(named("watched_bookmarks")) {
        WatchedBookmarksDataSource(get(named("watched_bookmark_repo")), GlobalErrorHandler.platformReporter)
    }

    single<BookmarkDataSource>(named("favourite_live_bookmark_ds")) {
        BookmarkDataSource(get<PlayNowApi>().apiV2.bookmarks, get(), BookmarksType.FAVOURITE_LIVE)
    }

    // The repository that favourite_live receives, built over the favourite-live bookmark source.
    single<FavouriteBookmarkRepository>(named("favourite_live_bookmark_repo")) {
        FavouriteLiveBookmarkRepository(get(named("favourite_live_bookmark_ds")), get())
    }

    single<DataSource>(named("favourite_live_bookmarks")) {
        FavouriteLiveBookmarksDataSource(
                get(named("favourite_live_bookmark_repo")),
                GlobalErrorHandler.platformReporter
        )
    }

    single<FlagRepository>(named("preferred_tracks")) { PreferredTracksRepository(get()) }

    // The stored force flag; widevine_l3_level below is built on this same instance.
    single<FlagRepository>(named("force_widevine_l3_level_shared_prefs")) {
        ForceWidevineL3LevelRepository(get())
    }

    // The mutableSetOf() passed here is the starting set for recent searches.
    single<SharedPreferencesStringSetRepository>(named("recent_search_shared_prefs")) {
        SharedPreferencesStringSetRepository(get(), mutableSetOf())
    }

    single<FlagRepository>(named("tunneling_enabled")) { TunnelingEnabledRepository(get()) }

    single<FlagRepository>(named("widevine_l3_level")) {
        WidevineL3LevelRepository(get(named("force_widevine_l3_level_shared_prefs")))
    }

    single<FlagRepository>(named("hidden_exo_menu"), definition = HiddenExoMenuRepository)

    single<FlagRepository>(named("login_reminder_active")) { LoginReminderActiveRepository(get()) }

    single<FlagRepository>(named("samsung_dex_mode")) { SamsungDexModeRepository(get()) }

    single<DataSource>(named("purchase_product_document")) {
        PurchaseTvodDocumentDataSource(get<PlayNowApi>().apiV1.document)
    }

    single<DataSource>(named("vouchers")) {
        VouchersPromotionsDataSource(get<PlayNowApi>().apiV2.promotions)
    }

    // A new instance on every request, for the promotion id it is asked with.
    factory<DataSource>(named("vouchers_promotion_products")) {
        VouchersPromotionProductDataSource(get<PlayNowApi>().apiV2.promotions, get())
    }

    // The Long parameter is the promotion id and falls back to 0L when none is passed;
    // user_vouchers below resolves this factory without parameters, so the instance it keeps is
    // built with 0L.
    factory<DataSource>(named("voucher_products_schedules")) { params ->
        app.datasource2.VoucherProductsScheduleDataSource(get<PlayNowApi>().apiV2.subscriber, params.getOrNull<Long>() ?: 0L)
    }

    // A single, so it keeps the one schedules instance created when it was first built.
    single<UserVouchersDataSource>(named("user_vouchers")) {
        UserVouchersDataSource(
                get(named("vouchers")),
                get(named("voucher_products_schedules"))
        )
    }

    single<DataSource>(named("api_info")) { ApiInfoDataSource(get()) }

    single<DataSource>(named("avatars")) { AvatarsDataSource(get<PlayNowApi>().apiV2.subscriber) }

    single<ProfilesDataSource>(named("profiles")) {
        ProfilesDataSource(get(), GlobalErrorHandler.platformReporter)
    }

    single<DataSource>(named("candy_shop")) { DrabeVoDataSource(get()) }

    single<DataSource>(named("candy_shop_points_packets")) { DrabeVoPointsPacketsDataSource(get()) }

    // With an alias (such as "tenant_upc_info"), the one document of that alias; without, the list of documents.
    multi<DataSource>(named("document")) { parameters ->
        parameters.getOrNull<String>()?.let { app.datasource2.DocumentLiveSource(get<PlayNowApi>().apiV2.document, it) }
            ?: DocumentDataSource(get<PlayNowApi>().apiV2.document)
    }

    // Resolves document without an alias, so by the definition above it receives the list source
    // rather than a single-alias DocumentLiveSource.
    single<DataSource>(named("regulations_ids_document")) {
        RegulationsIdsDocumentDataSource(get(named("document")))
    }

    single<DataSource>(named("regulations_upc_ids_document")) {
        RegulationsUpcIdsDocumentDataSource(get(named("document")))
    }

    // Composes the two regulation id documents; building it builds both of them, and with them the
    // document source.
    single<DataSource>(named("all_documents")) {
        AllDocumentsDataSource(
                get(named("regulations_ids_document")),
                get(named("regulations_upc_ids_document"))
        )
    }

    single<DataSource>(named("candy_shop_tutorial")) { DrabeVoTutorialDataSource(get()) }

    single<DataSource>(named("candy_shop_banner")) { DrabeVoBannerDataSource(get()) }

    // Also resolves document without an alias, like the regulation sources above.
    single<DataSource>(named("candy_shop_regulations")) {
        DrabeVoRegulationsDataSource(get(named("document")))
    }

    // Needs a dependency found by type and the user_vouchers single, and through it the vouchers
    // source.
    single<SubscriberCatalogHelper> {
        SubscriberCatalogHelper(get(), get(named("user_vouchers")))
    }

    single<DataSource>(named("agreements_suggestions")) {
        AgreementsSuggestionsDataSource(get<PlayNowApi>().apiV2.subscriber)
    }

    single<DataSource>(named("agreements")) {
        // loaded at once and on each subscriber change, as ModuleDefinitions kind 2 builds it
        AgreementsDataSource(get<PlayNowApi>().apiV2.subscriber).apply { loadOnSubscriberChange(); withLifecycleObserving() }
    }

    single<DataSource>(named("ndca_packets_data_source")) {
        // loaded on each subscriber change and kept observed, as ModuleDefinitions kind 25 builds it
        NdcaPacketsDataSource(get<PlayNowApi>().apiV2.subscriber).apply { loadOnSubscriberChange(); withLifecycleObserving() }
    }

    // Built over the NDCA packets source, so resolving it triggers that source's subscriber-change
    // loading set up above.
    single<NdcaStore>(named("ndca_contextual_info")) {
        NdcaStore(get(named("ndca_packets_data_source")))
    }
}

// observes the data source's live data for the lifetime of the app
fun keepObserved(dataSource: DataSource) {
    // An empty observer keeps the LiveData active. observeForever ties it to no lifecycle and
    // nothing here removes it, so the data stays observed as long as the LiveData is referenced;
    // like any observeForever call, this must run on the main thread.
    dataSource.data.observeForever { }
}

// reacts to every change of the current subscriber
fun observeSubscriber(dataSource: DataSource) {
    // Resolves PlayNowApi from the global Koin container, so Koin must be started first; every
    // value the subscriber LiveData delivers triggers refresh, and the observer is never removed.
    KoinJavaComponent.get<PlayNowApi>(PlayNowApi::class.java).subscriber.toLiveData()
            .observeForever { dataSource.refresh() }
}
