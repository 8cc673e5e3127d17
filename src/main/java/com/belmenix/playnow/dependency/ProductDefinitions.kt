/*
 * Builds one of thirty product, subscriber, document, search and recommendation data sources for a
 * Koin scope, picked by kind, and every kind from 29 up, or below 0, falls to the
 * search-suggestions branch. Values given at call time are read from params by position through
 * component1, component2 and component3, so the order and types the caller passes must match the
 * branch. Services come from the scope either by type or by a named qualifier. Nearly every branch
 * calls observeLiveData before returning. Kind 14 returns its SubscriberHolder without that call,
 * and kinds 16, 18 and 21 call defineDataModule first.
 */
package com.belmenix.playnow.dependency

import android.app.Application
import cache.BookmarkItemSource
import app.playnow.callbacks.MapCache
import cache.ValueMapper
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.SearchDateFilterType
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.api.v2.document.DocumentController
import com.belmenix.playnow.api.v2.misc.MiscellaneousController
import com.belmenix.playnow.api.v2.product.ProductController
import com.belmenix.playnow.api.v2.recommendations.RecommendationController
import com.belmenix.playnow.api.v2.subscriber.SubscriberController
import app.datasource.DataSource
import app.datasource.DerivedDataSource
import app.datasource.MemoryAwareCollectionSource
import app.datasource.MemoryAwareDataSource
import mapping.map
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.threeten.bp.Duration
import packets.UserPacketsMapper
import app.documents.PointsRepository
import refresh.refreshEvery
import app.datasource2.CatalogSource
import sources.DevicesSource
import sources.DocumentSource
import sources.EntityProductDataSource
import sources.FilmwebSizedInfoSource
import sources.LabelSectionDataSource
import app.datasource2.PagedSectionsDataSource
import sources.PaymentsSource
import app.datasource2.PurchaseSource
import app.datasource2.RecommendationDataSource
import app.datasource2.RecommendationSource
import app.datasource2.RecordDataSource
import sources.RegulationsSource
import app.datasource2.ReminderListRepository
import sources.ReminderSource
import sources.SearchSuggestionsSource
import sources.SubscriberContextSource
import app.datasource2.SubscriberHolder
import app.datasource2.TvodDataSource
import app.datasource2.TvodSearchDataSource
import app.datasource2.UserRentalsDataSource
import app.datasource2.VodSearchDataSource
import app.datasource2.VodSerialsDataSource
import unnamed.EpgSearchDataSource

/**
 * The only state is kind, so one instance per kind can serve every resolution of its definition.
 */
class ProductDefinitions(val kind: Int) : (Scope, ParametersHolder) -> Any {

    // kind selects which definition this instance builds.
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): Any = when (kind) {
        0 -> {
            LabelSectionDataSource(
                scope.get<ProductController>(),
                Section.Label.PLAY_KINO
            ).apply { observeLiveData() }
        }
        1 -> {
            // component1 reads the first parameter as a Long, so a missing first parameter, or one
            // of another type, makes this branch fail.
            val packetId = params.component1<Long>()
            // The packet id goes twice: as the lookup parameter for the named user_packets source
            // and as the input to UserPacketsMapper, so the same id controls both the fetch and
            // the mapping.
            scope.get<DataSource<*, *>>(named("user_packets"), LongParametersDefinition(packetId, 2))
                .map(UserPacketsMapper(packetId, 3))
                .apply { observeLiveData() }
        }
        2 -> {
            // Refreshed on the Duration.ofMinutes(60L) interval, like kinds 13 and 22.
            val reg = RegulationsSource(scope.get<DocumentController>(), "regulations-upc")
                .refreshEvery(Duration.ofMinutes(60L))
                .apply { observeLiveData() }
            reg
        }
        3 -> {
            // Parameters are positional, so the caller must pass the entity type first and the id
            // second. Swapping them breaks the typed reads.
            val entityType = params.component1<EntityType>()
            val id = params.component2<Long>()
            EntityProductDataSource(scope.get<ProductController>(), entityType, id).apply { observeLiveData() }
        }
        4 -> {
            VodSerialsDataSource(scope.get<ProductController>()).apply { observeLiveData() }
        }
        5 -> {
            PurchaseSource(scope.get<ProductController>()).apply { observeLiveData() }
        }
        6 -> {
            val groupId = params.component1<Long>()
            val subscriberProductIds = params.component2<List<Long>>()
            // The third parameter is read as a nullable Boolean, so a null withSubscriptions is
            // accepted and passed unchanged to TvodDataSource.
            val withSubscriptions = params.component3<Boolean?>()

            TvodDataSource(
                scope.get<ProductController>(),
                groupId,
                subscriberProductIds,
                withSubscriptions
            ).apply { observeLiveData() }
        }
        7 -> {
            val productId = params.component1<Long>()

            SubscriberContextSource(productId, scope.get(named("subscriber_context")), ScopeLookup(scope, 0)).apply { observeLiveData() }
        }
        8 -> {
            // groupIds is passed by name together with the TVOD label, whereas kind 0 uses
            // LabelSectionDataSource with the PLAY_KINO label.
            val groupIds = params.component1<List<Long>>()
            PagedSectionsDataSource(
                scope.get<ProductController>(),
                Section.Label.TVOD,
                groupIds = groupIds
            ).apply { observeLiveData() }
        }
        9 -> {
            val productId = params.component1<Long>()
            // The named product_details source is resolved with this product id as its definition
            // parameter.
            val productDetails = scope.get<DataSource<*, *>>(
                named("product_details"),
                LongParametersDefinition(productId, 1)
            )
            val application = scope.get<Application>()
            // The layers go from the inside out. The details source is wrapped in
            // MemoryAwareDataSource with the Application, derived through DefinitionLambda(10),
            // mapped through DefinitionLambda(11), then derived again with ValueMapper(1).
            // observeLiveData is called only on the outermost layer.
            DerivedDataSource(
                DerivedDataSource(MemoryAwareDataSource(productDetails, application), DefinitionLambda(10), 0)
                    .map(DefinitionLambda(11)),
                ValueMapper(1),
                0
            ).apply { observeLiveData() }
        }
        10 -> {
            val productId = params.component1<Long>()
            RecommendationSource(scope.get<RecommendationController>(), productId).apply { observeLiveData() }
        }
        11 -> {
            val productIds = params.component1<List<Long>>()
            // This has the same outer shape as kind 9, a mapped source derived again with
            // ValueMapper(1) and 0. It is built on RecommendationDataSource over a list of ids,
            // whereas kind 10 takes a single id.
            DerivedDataSource(
                RecommendationDataSource(scope.get<RecommendationController>(), productIds).map(DefinitionLambda(5)),
                ValueMapper(1),
                0
            ).apply { observeLiveData() }
        }
        12 -> {
            DevicesSource(scope.get<SubscriberController>()).apply { observeLiveData() }
        }
        13 -> {
            // refreshEvery is applied before observeLiveData, so the call to observe goes to the
            // refreshing wrapper and not to the bare DocumentSource.
            DocumentSource(scope.get<DocumentController>()).refreshEvery(Duration.ofMinutes(60L)).apply { observeLiveData() }
        }
        14 -> {
            // This is the only branch whose result is returned without observeLiveData being
            // called here.
            SubscriberHolder(scope.get<SubscriberController>())
        }
        15 -> {
            PaymentsSource(scope.get<SubscriberController>()).apply { observeLiveData() }
        }
        16 -> {
            // defineDataModule runs before observeLiveData, the same order that kinds 18 and 21
            // use.
            ReminderSource(scope.get<SubscriberController>(), scope.get<PlayNowApi>())
                .apply { defineDataModule() }
                .apply { observeLiveData() }
        }
        17 -> {
            // This branch depends on the two named definitions reminders and epg_items, and both
            // must resolve in this scope when kind 17 is built.
            ReminderListRepository(scope.get(named("reminders")), scope.get(named("epg_items"))).apply { observeLiveData() }
        }
        18 -> {
            UserRentalsDataSource(scope.get<SubscriberController>(), scope.get<PlayNowApi>()).apply { defineDataModule() }.apply { observeLiveData() }
        }
        19 -> {
            val catalog = CatalogSource(scope.get<ProductController>())
            val application = scope.get<Application>()
            MemoryAwareCollectionSource(catalog, application, 15).apply { observeLiveData() }
        }
        20 -> {
            val productId = params.component1<Long>()
            FilmwebSizedInfoSource(scope.get<MiscellaneousController>(), productId).apply { observeLiveData() }
        }
        21 -> {
            RecordDataSource(scope.get<ProductController>()).apply { defineDataModule() }.apply { observeLiveData() }
        }
        22 -> {
            // ScopeFactory receives the scope, candy_shop comes from a named lookup, and the last
            // argument is resolved by type alone. The repository is wrapped by refreshEvery before
            // observation, as in kinds 2 and 13.
            val pointsRepository = PointsRepository(ScopeFactory(scope, 0), scope.get(named("candy_shop")), scope.get())
                .refreshEvery(Duration.ofMinutes(60L))
            pointsRepository.apply { observeLiveData() }
        }
        23 -> {
            // This is the only branch that uses neither the scope nor params, and each call
            // creates a new MapCache.
            val product = MapCache()
            product.apply { observeLiveData() }
        }
        24 -> {
            val productId = params.component1<Long>()
            BookmarkItemSource(scope.get(named("products_colors")), productId).apply { observeLiveData() }
        }
        25 -> {
            // Kinds 25 to 28 and the fallback all take the query String as their only parameter.
            val query = params.component1<String>()
            VodSearchDataSource(scope.get<ProductController>(), query).apply { observeLiveData() }
        }
        26 -> {
            val query = params.component1<String>()
            TvodSearchDataSource(scope.get<ProductController>(), query).apply { observeLiveData() }
        }
        27 -> {
            val query = params.component1<String>()
            // Kinds 27 and 28 build the same EpgSearchDataSource and differ only in the FUTURE or
            // PAST date filter.
            EpgSearchDataSource(scope.get<ProductController>(), SearchDateFilterType.FUTURE, query).apply { observeLiveData() }
        }
        28 -> {
            val query = params.component1<String>()
            EpgSearchDataSource(scope.get<ProductController>(), SearchDateFilterType.PAST, query).apply { observeLiveData() }
        }
        else -> {
            // Any kind above 28, or a negative kind, ends here and needs a String as its first
            // parameter.
            val query = params.component1<String>()
            SearchSuggestionsSource(scope.get<ProductController>(), query).apply { observeLiveData() }
        }
    }
}
