/*
 * Builds one view model per index from collaborators resolved in a Koin scope. Each branch fetches
 * its dependencies by class and usually by a string or remote-key qualifier, casts them to the
 * expected type and hands them to the constructor. A few branches read call parameters and pass
 * them on to nested lookups through small parameter suppliers, so the scope resolves data sources
 * tied to one product. Indices 0 to 12 each pick a named view model, and every other index builds
 * DeviceViewModel. A binding of a different type than expected makes its cast throw while the view
 * model is being built.
 */
package com.belmenix.playnow.dependency

import android.content.SharedPreferences
import app.dispatch3.BookmarkRepository
import app.drabevo.DrabeVoViewModel
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.model.repository.remoteconfig.BooleanRemoteKey
import com.belmenix.playnow.ui.account.AccountViewModel
import com.belmenix.playnow.ui.account.account.youraccount.settings.SettingsViewModel
import com.belmenix.playnow.ui.account.account.youraccount.settings.device.DeviceViewModel
import com.belmenix.playnow.ui.account.account.youraccount.settings.payment.PaymentHistoryViewModel
import com.belmenix.playnow.ui.account.account.youraccount.settings.report_bug.ReportBugViewModel
import com.belmenix.playnow.ui.agreements.AgreementsViewModel
import com.belmenix.playnow.ui.common.details.product.productinfo.ProductInfoViewModel
import com.belmenix.playnow.ui.common.details.product.tvod.TvodViewModel
import com.belmenix.playnow.ui.tv.LiveCategoriesViewModel
import com.belmenix.playnow.ui.video.video.VideoScreenViewModel
import app.datasource.ClearableDataSource
import app.datasource.DataSource
import definition.ParameterList
import app.playnow.callbacks.FlagRepository
import functions.DefinitionFunction
import login.LoginReminderState
import login.LoginViewModelState
import org.koin.core.scope.Scope
import app.prefs.SharedPrefValueAdapter
import app.productdetails.ProductDetailsViewModel
import app.value.StringValue
import remoteconfig.BooleanRemoteParam
import remotekeys.RemoteKeyQualifiers
import app.storage.Storage
import app.datasource2.SubscriberHolder

class ViewModelDefinition(
    private val index: Int
) : DefinitionFunction<Scope, ParameterList, Any?> {
    /**
     * index is fixed when the definition is created, so one instance always yields the same kind
     * of view model; only indices 6, 7 and 8 read parameters, and the other branches ignore it.
     */
    override fun invoke(scope: Scope, parameters: ParameterList): Any? = when (index) {
        0 -> {
            val api = scope.get(PlayNowApi::class, null, null) as PlayNowApi
            // Five of the seven collaborators are DataSources told apart only by qualifier, so
            // swapping two constructor arguments still compiles; keep each qualifier lined up with
            // its constructor position.
            val drabeVo = scope.get(DataSource::class, StringValue("candy_shop"), null) as DataSource
            val pointsPackets =
                scope.get(DataSource::class, StringValue("candy_shop_points_packets"), null) as DataSource
            val userEmail = scope.get(FlagRepository::class, StringValue("user_email"), null) as FlagRepository
            val packets = scope.get(DataSource::class, StringValue("packets"), null) as DataSource
            val tutorial = scope.get(DataSource::class, StringValue("candy_shop_tutorial"), null) as DataSource
            val regulations = scope.get(DataSource::class, StringValue("candy_shop_regulations"), null) as DataSource
            DrabeVoViewModel(api, drabeVo, pointsPackets, userEmail, packets, tutorial, regulations)
        }

        1 -> {
            val agreementsSuggestions =
                scope.get(DataSource::class, StringValue("agreements_suggestions"), null) as DataSource
            // Both "document" lookups share one qualifier and differ only in the ConstantFactory
            // value, 12 here and 13 next, which is the only difference between the two requests.
            val managementSource =
                scope.get(DataSource::class, StringValue("document"), ConstantFactory(12)) as DataSource
            val managementDocumentSource =
                scope.get(DataSource::class, StringValue("document"), ConstantFactory(13)) as DataSource
            val agreementsSource = scope.get(DataSource::class, StringValue("agreements"), null) as DataSource
            val agreementsRepository =
                scope.get(SubscriberHolder::class, StringValue("agreements_repository"), null) as SubscriberHolder
            val api = scope.get(PlayNowApi::class, null, null) as PlayNowApi
            // This remote flag is qualified through RemoteKeyQualifiers.forKey instead of a
            // StringValue, the same way branch 10 resolves DAI_VISIBILITY.
            val daiVisibility = scope.get(BooleanRemoteParam::class, RemoteKeyQualifiers.forKey(BooleanRemoteKey.DAI_VISIBILITY), null) as BooleanRemoteParam
            // Argument order differs from lookup order: agreementsSource goes second, ahead of the
            // two document sources.
            AgreementsViewModel(
                agreementsSuggestions, agreementsSource, managementSource, managementDocumentSource,
                agreementsRepository, api, daiVisibility
            )
        }

        2 -> {
            // The fixed ConstantFactory(6) is the only lookup parameter, so every
            // LiveCategoriesViewModel from this branch receives a source requested with the same
            // value.
            val liveCategoriesDataSource = scope.get(DataSource::class, StringValue("catalog_vod_category_section"), ConstantFactory(6)) as DataSource
            LiveCategoriesViewModel(liveCategoriesDataSource)
        }

        3 -> {
            val api = scope.get(PlayNowApi::class, null, null) as PlayNowApi
            AccountViewModel(api)
        }

        4 -> {
            val api = scope.get(PlayNowApi::class, null, null) as PlayNowApi
            // PlayNowApi is still resolved, so this branch needs that binding even though
            // LoginViewModelState is built without arguments.
            val viewModel = LoginViewModelState()
            // The result is not used here.
            api.isLoggedIn
            viewModel
        }

        5 -> {
            val preferences = scope.get(SharedPreferences::class, StringValue("default"), null) as SharedPreferences
            // The two adapters get 0 and false as third arguments, an Int for
            // "appStartPerDayCount" and a Boolean for "lastDayStarted", and both are backed by the
            // "default" preferences.
            val appStartsPerDayCount = SharedPrefValueAdapter(preferences, "appStartPerDayCount", 0)
            val lastDayStarted = SharedPrefValueAdapter(preferences, "lastDayStarted", false)
            val api = scope.get(PlayNowApi::class, null, null) as PlayNowApi
            val loginReminderActive =
                scope.get(FlagRepository::class, StringValue("login_reminder_active"), null) as FlagRepository
            val loginReminderDocument =
                scope.get(DataSource::class, StringValue("document"), ConstantFactory(14)) as DataSource
            LoginReminderState(api, appStartsPerDayCount, lastDayStarted, loginReminderActive, loginReminderDocument)
        }

        6 -> {
            // Parameters come as product id at position 0 and entity type at position 1; the id is
            // read as a Number and widened with toLong().
            val productId = (parameters.valueAt(0, Long::class) as Number).toLong()
            val type = parameters.valueAt(1, EntityType::class) as EntityType
            // EntityParamsSupplier returns (type, productId) for any index, so the 3 here does not
            // change the parameters the lookup receives.
            val productDetails = scope.get(DataSource::class, StringValue("product_details"), EntityParamsSupplier(type, productId, 3)) as DataSource
            // Each lookup gets its own LongValueProvider built from productId, with 10 and 11 as
            // the indexes here and 5, 6 and 7 in branch 7.
            val filmwebInfo = scope.get(DataSource::class, StringValue("filmweb_info"), LongValueProvider(productId, 10)) as DataSource
            val productColors = scope.get(FlagRepository::class, StringValue("product_colors"), LongValueProvider(productId, 11)) as FlagRepository
            val api = scope.get(PlayNowApi::class, null, null) as PlayNowApi
            val bookmarkRepository = scope.get(BookmarkRepository::class, StringValue("favourite_bookmark_repo"), null) as BookmarkRepository
            ProductDetailsViewModel(productId, productDetails, filmwebInfo, productColors, api, bookmarkRepository)
        }

        7 -> {
            // Only a product id is read here; unlike branches 6 and 8, no entity type is expected.
            val productId = (parameters.valueAt(0, Long::class) as Number).toLong()
            val userTvodDetails = scope.get(DataSource::class, StringValue("user_tvod_details"), LongValueProvider(productId, 5)) as DataSource
            val filmwebInfo = scope.get(DataSource::class, StringValue("filmweb_info"), LongValueProvider(productId, 6)) as DataSource
            val productColors = scope.get(FlagRepository::class, StringValue("product_colors"), LongValueProvider(productId, 7)) as FlagRepository
            val api = scope.get(PlayNowApi::class, null, null) as PlayNowApi
            val bookmarkRepository = scope.get(BookmarkRepository::class, StringValue("favourite_bookmark_repo"), null) as BookmarkRepository
            // The "Rental" qualifier is capitalised, unlike the others here, and is looked up
            // exactly as written.
            val rental = scope.get(DataSource::class, StringValue("Rental"), null) as DataSource
            TvodViewModel(
                productId,
                userTvodDetails,
                filmwebInfo,
                productColors,
                api,
                bookmarkRepository,
                rental
            )
        }

        8 -> {
            // The order is the reverse of branch 6: entity type at position 0 and product id at
            // position 1, so callers must supply parameters to match this branch.
            val type = parameters.valueAt(0, EntityType::class) as EntityType
            val productId = (parameters.valueAt(1, Long::class) as Number).toLong()
            // Index 1 gives the same (type, productId) holder as index 3 in branch 6.
            val productDetails = scope.get(DataSource::class, StringValue("product_details"), EntityParamsSupplier(type, productId, 1)) as DataSource
            ProductInfoViewModel(productDetails)
        }

        9 -> {
            val api = scope.get(PlayNowApi::class, null, null) as PlayNowApi
            val hboSections = scope.get(ClearableDataSource::class, StringValue("hbo"), null) as ClearableDataSource
            // ProductSectionsProvider is passed on unresolved: with index 2 it performs a fresh
            // scope lookup of "user_movie_product_sections2" each time it is invoked, and it hands
            // its two arguments on as nullable Ints.
            val sectionsProvider = ProductSectionsProvider(scope, 2)
            val rentalSections = scope.get(ClearableDataSource::class, StringValue("user_tvod_product_sections"), null) as ClearableDataSource
            val remoteHboSection = scope.get(BooleanRemoteParam::class, RemoteKeyQualifiers.forKey(BooleanRemoteKey.SECTION_HBO_VISIBILITY), null) as BooleanRemoteParam
            VideoScreenViewModel(api, hboSections, sectionsProvider, rentalSections, remoteHboSection)
        }

        10 -> {
            val api = scope.get(PlayNowApi::class, null, null) as PlayNowApi
            val widevineL3Level =
                scope.get(FlagRepository::class, StringValue("widevine_l3_level"), null) as FlagRepository
            val hiddenExoMenu = scope.get(FlagRepository::class, StringValue("hidden_exo_menu"), null) as FlagRepository
            val tunnelingEnabled =
                scope.get(FlagRepository::class, StringValue("tunneling_enabled"), null) as FlagRepository
            val playerDebugOptions = scope.get(Storage::class, StringValue("player_debug_options"), null) as Storage
            val daiVisibility = scope.get(BooleanRemoteParam::class, RemoteKeyQualifiers.forKey(BooleanRemoteKey.DAI_VISIBILITY), null) as BooleanRemoteParam
            val agreements = scope.get(DataSource::class, StringValue("agreements"), null) as DataSource
            // Constructor order differs from lookup order: agreements goes third, between
            // widevineL3Level and hiddenExoMenu.
            SettingsViewModel(
                api,
                widevineL3Level,
                agreements,
                hiddenExoMenu,
                tunnelingEnabled,
                playerDebugOptions,
                daiVisibility
            )
        }

        11 -> {
            val payments = scope.get(DataSource::class, StringValue("payments"), null) as DataSource
            PaymentHistoryViewModel(payments)
        }

        12 -> {
            val api = scope.get(PlayNowApi::class, null, null) as PlayNowApi
            ReportBugViewModel(api)
        }

        else -> {
            // Every index not matched above, negative ones included, lands in this branch.
            val devices = scope.get(DataSource::class, StringValue("devices"), null) as DataSource
            DeviceViewModel(devices)
        }
    }
}
