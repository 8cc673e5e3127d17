package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.common.CommonStateHolder
import com.belmenix.playnow.ui.common.details.product.episodelist.EpisodeListViewModel
import com.belmenix.playnow.ui.common.details.product.productdescription.ProductDescriptionViewModel
import com.belmenix.playnow.ui.common.details.product.productdescription.TypedDataSource
import com.belmenix.playnow.ui.common.details.product.productdescription.TypedRepository
import com.belmenix.playnow.ui.player.PlayerViewModel
import com.belmenix.playnow.ui.tabs.TabsViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module
import org.koin.core.qualifier.named
import org.koin.core.parameter.parametersOf
import qualifier.remoteKeyQualifier
import com.belmenix.playnow.model.repository.remoteconfig.BooleanRemoteKey
import startup.StartupViewModel
import autologin.AutoLoginViewModel

/** Koin definitions of the app's view models; the player and the common state holder are shared singletons. */
@Suppress("LongMethod")
val viewModelModule = module {
    // Each view model is built by its definition in this package, which asks for the qualified
    // sources it needs; a missing definition surfaces only when that view model is first
    // requested, not at startup.
    viewModel { TabsViewModel(get(), get(), get(named("epg_items")), get(named("all_lives"))) }
    viewModel(definition = AccountViewModelDefinition)
    viewModel(definition = MainScreenViewModelDefinition)
    // The packet id comes as the first parameter; its details come from the "packet" source.
    viewModel(definition = PacketDetailsViewModelDefinition)
    viewModel(definition = TvTabViewModelDefinition)
    // The TV tab's own view model (TvTabFragment): the LIVE categories, as TvTabViewModel gets them.
    viewModel { com.belmenix.playnow.ui.tv.LiveCategoriesViewModel(get(named("catalog_vod_category_section"), TvTabCategoryParametersFactory)) }
    viewModel(definition = AccountInfoViewModelDefinition)
    viewModel(definition = LoginViewModelDefinition)
    viewModel(definition = LoginReminderViewModelDefinition)
    viewModel(definition = ProductDetailsViewModelDefinition)
    viewModel(definition = TvodDetailsViewModelDefinition)
    // The serial's seasons (by its id) and the watched bookmarks are untyped sources, read through the typed adapters.
    viewModel { (id: Long) -> EpisodeListViewModel(TypedDataSource(get(named("seasons")) { parametersOf(id) }), TypedDataSource(get(named("watched_bookmarks")))) }
    // The product sources are untyped; the view model reads them through the typed adapters.
    viewModel { (type: com.belmenix.playnow.api.v2.common.dto.EntityType, id: Long) ->
        ProductDescriptionViewModel(
            TypedDataSource(get(named("product_details")) { parametersOf(type, id) }),
            TypedDataSource(get(named("product_recommendations")) { parametersOf(id) }),
            TypedRepository(get(named("product_colors")) { parametersOf(id) }),
        )
    }
    viewModel(definition = ProductInfoViewModelFactory())

    // The constructor takes the API, the section sources and the HBO visibility flag.
    viewModel(definition = VideoScreenViewModelFactory())

    viewModel(definition = SettingsViewModelFactory())
    viewModel(definition = PaymentViewModelFactory())
    viewModel(definition = ReportBugViewModelFactory())
    viewModel(definition = DeviceViewModelFactory())
    viewModel(definition = DocumentViewModelFactory())
    viewModel(definition = ReminderViewModelDefinition)
    viewModel(definition = UserRentalViewModelDefinition)
    viewModel(definition = RecordViewModelDefinition)
    viewModel(definition = FavouriteViewModelDefinition)
    viewModel(definition = TvScreenViewModelDefinition)
    viewModel(definition = SearchViewModelFactory)
    viewModel(definition = ChannelListViewModelFactory)
    viewModel(definition = VodCatalogViewModelDefinition)
    viewModel(definition = TvodCatalogViewModelDefinition)
    viewModel(definition = HboGoViewModelDefinition)
    viewModel(definition = RentalViewModelDefinition)
    // The subscriber's rentals, shared by the details screens (sharedViewModel).
    viewModel { app.tv.ui.RentalViewModel(get(named("Rental"))) }
    // The channel details screen (ChannelFragment): the channel's detailed schedule, the user's lives,
    // and the subscriber's reminders and records it toggles.
    viewModel {
        val api = get<com.belmenix.playnow.api.PlayNowApi>()
        com.belmenix.playnow.ui.common.details.channel.ChannelViewModel(
            api,
            com.belmenix.playnow.model.repository.EpgDataSource(api.apiV2.products, true),
            get(named("user_lives")),
            com.belmenix.playnow.model.repository.RemindersRepository(api.apiV2.subscriber, api),
            com.belmenix.playnow.model.repository.RecordsRepository(api.apiV2.products),
        )
    }
    // The favourite channels the TV screen shares with its dialogs
    // (DefinitionFactory kind 2).
    viewModel {
        app.callbacks3.FavouriteLiveViewModel(
            get(),
            get(named("favourite_live_bookmark_repo")),
            get(named("favourite_live")),
            get(named("all_lives")),
            get(remoteKeyQualifier(BooleanRemoteKey.FAVOURITE_CHANNELS_ENABLED)),
        )
    }
    viewModel(definition = EpgViewModelDefinition)
    // Declared as a single, not a view model, so one PlayerViewModel lives as long as the Koin
    // container and is shared by every screen that injects it. It is not held in any
    // ViewModelStore, so leaving a screen does not clear it.
    single(definition = PlayerViewModelFactory)
    viewModel(definition = CastViewModelFactory)
    viewModel(definition = ProductPurchaseViewModelFactory)
    viewModel(definition = PacketPurchaseOptionsViewModelFactory)
    viewModel(definition = PacketPurchaseViewModelFactory)
    viewModel(definition = PacketActivationTenantStartViewModelFactory)
    viewModel(definition = TenantViewModelFactory)
    viewModel(definition = UpdateAppViewModelFactory)
    viewModel(definition = VoucherViewModelDefinition)
    // Single instance, so every screen that asks for the CommonStateHolder shares this one and
    // sees its state; it follows the API's content updates.
    single(definition = CommonStateHolderDefinition)
    viewModel(definition = CollectionViewModelDefinition)
    viewModel(definition = ProfileViewModelDefinition)
    viewModel(definition = DrabeVoViewModelDefinition)
    // The agreements MainActivity shows at start. The two document sources are the "document"
    // source for collected and for managed documents, one instance per parameter set.
    viewModel {
        com.belmenix.playnow.ui.agreements.AgreementsViewModel(
            get(named("agreements_suggestions")),
            get(named("agreements")),
            get(named("document")) { parametersOf("DAI_mobile_collecting") },
            get(named("document")) { parametersOf("DAI_mobile_management") },
            get(named("agreements_repository")),
            get(),
            get(remoteKeyQualifier(BooleanRemoteKey.DAI_VISIBILITY)),
        )
    }
    // MainActivity's start-up view models
    viewModelOf(::StartupViewModel)
    viewModel { AutoLoginViewModel(get(), get(named("default")), get(named("login_reminder_active"))) }

    // What the player, cast and packet screens ask for with viewModel() / sharedViewModel().
    viewModel { com.belmenix.playnow.ui.cast.CastTrackViewModel(get()) }
    viewModel { com.belmenix.playnow.ui.common.purchase.packet.DeactivatePacketViewModel(get()) }
    viewModel {
        com.belmenix.playnow.ui.common.purchase.packet.PacketActivationViewModel(
            get(remoteKeyQualifier(com.belmenix.playnow.model.repository.remoteconfig.JsonRemoteKey.PACKET_ACTIVATION_TENANT_START_KEY)),
            get(),
        )
    }

}
