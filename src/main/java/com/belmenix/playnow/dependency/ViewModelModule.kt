package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.account.AccountInfoViewModel
import com.belmenix.playnow.ui.account.login.AccountViewModel
import com.belmenix.playnow.ui.account.login.favourite.FavouriteViewModel
import com.belmenix.playnow.ui.account.login.login.LoginReminderViewModel
import com.belmenix.playnow.ui.account.login.login.LoginViewModel
import com.belmenix.playnow.ui.account.login.packet.PacketDetailsViewModel
import com.belmenix.playnow.ui.account.login.packet.collection.CollectionViewModel
import com.belmenix.playnow.ui.account.login.record.RecordViewModel
import com.belmenix.playnow.ui.account.login.reminder.ReminderViewModel
import com.belmenix.playnow.ui.account.login.rental.UserRentalViewModel
import com.belmenix.playnow.ui.account.login.settings.SettingsViewModel
import com.belmenix.playnow.ui.account.login.settings.device.DeviceViewModel
import com.belmenix.playnow.ui.account.login.settings.document.DocumentViewModel
import com.belmenix.playnow.ui.account.login.settings.payment.PaymentViewModel
import com.belmenix.playnow.ui.account.login.settings.report_bug.ReportBugViewModel
import com.belmenix.playnow.ui.drabevo.DrabeVoViewModule
import com.belmenix.playnow.ui.cast.CastViewModel
import com.belmenix.playnow.ui.common.CommonStateHolder
import com.belmenix.playnow.ui.common.details.catalog.tvod.TvodCatalogViewModel
import com.belmenix.playnow.ui.common.details.catalog.vod.VodCatalogViewModel
import com.belmenix.playnow.ui.common.details.product.ProductDetailsViewModel
import com.belmenix.playnow.ui.common.details.product.episodelist.EpisodeListViewModel
import com.belmenix.playnow.ui.common.details.product.productdescription.ProductDescriptionViewModel
import com.belmenix.playnow.ui.common.details.product.productinfo.ProductInfoViewModel
import com.belmenix.playnow.ui.common.details.product.tvod.TvodDetailsViewModel
import com.belmenix.playnow.ui.common.purchase.packet.PacketActivationTenantStartViewModel
import com.belmenix.playnow.ui.common.purchase.packet.PacketPurchaseOptionsViewModel
import com.belmenix.playnow.ui.common.purchase.packet.PacketPurchaseViewModel
import com.belmenix.playnow.ui.common.purchase.product.ProductPurchaseViewModel
import com.belmenix.playnow.ui.epg.EpgViewModel
import com.belmenix.playnow.ui.main.main.MainScreenViewModel
import com.belmenix.playnow.ui.player.PlayerViewModel
import com.belmenix.playnow.ui.profile.ProfileViewModel
import com.belmenix.playnow.ui.search.SearchViewModel
import com.belmenix.playnow.ui.tabs.TabsViewModel
import com.belmenix.playnow.ui.tenant.TenantViewModel
import com.belmenix.playnow.ui.tv.TvTabViewModel
import com.belmenix.playnow.ui.tv.tv.TvScreenViewModel
import com.belmenix.playnow.ui.tv.tv.channels.ChannelListViewModel
import com.belmenix.playnow.ui.update.UpdateAppViewModel
import com.belmenix.playnow.ui.video.rental.RentalViewModel
import com.belmenix.playnow.ui.video.video.VideoScreenViewModel
import com.belmenix.playnow.ui.video.video.hbo_go.HboGoViewModel
import com.belmenix.playnow.ui.voucher.VoucherViewModel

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
    // Each viewModelOf entry resolves every constructor parameter by type from the container, so a
    // missing definition surfaces only when that view model is first requested, not at startup.
    viewModelOf(::TabsViewModel)
    viewModelOf(::AccountViewModel)
    viewModelOf(::MainScreenViewModel)
    // The packet id comes as the first parameter; its details come from the "packet" source.
    viewModel(definition = PacketDetailsViewModelDefinition)
    viewModelOf(::TvTabViewModel)
    viewModelOf(::AccountInfoViewModel)
    viewModel(definition = LoginViewModelDefinition)
    viewModelOf(::LoginReminderViewModel)
    viewModelOf(::ProductDetailsViewModel)
    viewModelOf(::TvodDetailsViewModel)
    viewModelOf(::EpisodeListViewModel)
    viewModelOf(::ProductDescriptionViewModel)
    viewModelOf(::ProductInfoViewModel)

    // The constructor takes the API, the section sources and the HBO visibility flag, resolved by
    // type like the other viewModelOf entries.
    viewModelOf(::VideoScreenViewModel)

    viewModelOf(::SettingsViewModel)
    viewModelOf(::PaymentViewModel)
    viewModelOf(::ReportBugViewModel)
    viewModelOf(::DeviceViewModel)
    viewModelOf(::DocumentViewModel)
    viewModelOf(::ReminderViewModel)
    viewModelOf(::UserRentalViewModel)
    viewModel(definition = RecordViewModelDefinition)
    viewModel(definition = FavouriteViewModelDefinition)
    viewModel(definition = TvScreenViewModelDefinition)
    viewModelOf(::SearchViewModel)
    viewModelOf(::ChannelListViewModel)
    viewModelOf(::VodCatalogViewModel)
    viewModelOf(::TvodCatalogViewModel)
    viewModelOf(::HboGoViewModel)
    viewModelOf(::RentalViewModel)
    viewModelOf(::EpgViewModel)
    // Declared as a single, not a view model, so one PlayerViewModel lives as long as the Koin
    // container and is shared by every screen that injects it. It is not held in any
    // ViewModelStore, so leaving a screen does not clear it.
    singleOf(::PlayerViewModel)
    viewModelOf(::CastViewModel)
    viewModelOf(::ProductPurchaseViewModel)
    viewModelOf(::PacketPurchaseOptionsViewModel)
    viewModelOf(::PacketPurchaseViewModel)
    viewModelOf(::PacketActivationTenantStartViewModel)
    viewModelOf(::TenantViewModel)
    viewModelOf(::UpdateAppViewModel)
    viewModelOf(::VoucherViewModel)
    // Single instance, so every screen that asks for the CommonStateHolder shares this one and
    // sees its state; it follows the API's content updates.
    single(definition = CommonStateHolderDefinition)
    viewModelOf(::CollectionViewModel)
    viewModelOf(::ProfileViewModel)
    viewModelOf(::DrabeVoViewModule)
    // The agreements MainActivity shows at start. The two document sources are the "document"
    // source for collected and for managed documents, one instance per parameter set.
    viewModel {
        com.belmenix.playnow.ui.agreements.AgreementsViewModel(
            get(named("agreements_suggestions")),
            get(named("agreements")),
            get(named("document")) { parametersOf("collecting") },
            get(named("document")) { parametersOf("management") },
            get(named("agreements_repository")),
            get(),
            get(remoteKeyQualifier(BooleanRemoteKey.DAI_VISIBILITY)),
        )
    }
    // MainActivity's start-up view models
    viewModelOf(::StartupViewModel)
    viewModel { AutoLoginViewModel(get(), get(named("default"))) }

}
