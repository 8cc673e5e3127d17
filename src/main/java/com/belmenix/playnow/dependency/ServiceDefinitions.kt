/*
 * Builds Koin instances from a Scope and a ParametersHolder, choosing the recipe by the
 * definitionId fixed at construction, so one class backs many definitions. Most branches fetch
 * collaborators from the scope by type or string qualifier, assemble a data source, repository,
 * preference value or scheduled task, and hand it to InstanceRegistry before returning it. Several
 * branches resolve other qualified definitions, such as the bookmark repositories needing the
 * matching "_bookmark_ds" source, so those qualifiers must be declared in the same graph. Any id
 * not listed falls through to the tunnelingEnabled repository.
 */
package com.belmenix.playnow.dependency

import android.app.Application
import android.content.SharedPreferences
import bandwidth.BandwidthMeterStorage
import bookmarks.BookmarksDataSource
import bookmarks.BookmarksRepository
import com.belmenix.common.data.repository.SharedPreferencesRepository
import com.belmenix.common.data.repository.SharedPreferencesStringSetRepository
import com.belmenix.playnow.api.v2.bookmarks.BookmarksController
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarksType
import com.belmenix.playnow.api.v2.common.dto.Category
import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.SortType
import com.belmenix.playnow.api.v2.common.dto.VodType
import com.belmenix.playnow.api.v2.product.ProductController
import com.belmenix.playnow.model.player.PreferredTracks
import data.ApplicationDataSource
import app.datasource.DataSource
import data.ProductsDataSource
import datasource.CategoryDataSource
import datasource.FavouriteProductsDataSource
import datasource.SortedProductsDataSource
import datasource.SubscriberContextDataSource
import app.datasource2.VodsDataSource
import documents.DocumentsRefresher
import app.documents.DocumentsRepository
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import kotlinx.serialization.KSerializer
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope
import org.threeten.bp.Duration
import preferences.SharedPreferenceValue
import remoteconfig.BooleanRemoteParam
import remoteconfig.ContentRefresher
import remoteconfig.FirebaseRemoteConfigSource
import remoteconfig.JsonRemoteParam
import remoteconfig.LongRemoteParam
import remoteconfig.StringRemoteParam
import repository.BookmarksSource
import repository.ProductRepository
import repository.Repository
import repository.SerializedRepository
import scheduling.Scheduler
import kotlinx.serialization.json.Json
import storage.BookmarkStorage
import threading.NamedThreadFactory
import transform.SourceTransformations
import util.Lists

// Koin definitions, the created instance is selected by definitionId.
class ServiceDefinitions(private val definitionId: Int) :
    Function2<Scope, ParametersHolder, Any?> {
    /**
     * The result type depends on the branch, so nothing here checks that the returned object fits
     * the type under which the definition is declared; every branch returns a non-null value.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any? {
        when (definitionId) {
            0 -> {
                // Both parameters are nullable Ints read by position, so callers must pass them in
                // this order.
                val firstParameter = parameters.component1<Int?>()
                val secondParameter = parameters.component2<Int?>()
                val subscriberContext = scope.get<DataSource>(StringQualifier("subscriber_context"))
                val rental = scope.get<DataSource>(StringQualifier("Rental"))
                // The last argument selects the loader variant; branch 12 is identical except that
                // it passes 0 instead of 1.
                val loader = ScopedLoader(scope, firstParameter, secondParameter, 1)
                val source = SubscriberContextDataSource(subscriberContext, loader, rental)
                // The source is given to both registerDataSource and register, while plain
                // repositories and wrappers elsewhere in this method go only to register.
                InstanceRegistry.registerDataSource(source)
                InstanceRegistry.register(source)
                return source
            }
            1 -> {
                val controller = scope.get<ProductController>()
                val repository = ProductRepository(controller)
                InstanceRegistry.register(repository)
                return repository
            }
            2 -> {
                val type = parameters.component1<Category.Type>()
                val controller = scope.get<ProductController>()
                val source = CategoryDataSource(controller, type)
                InstanceRegistry.registerDataSource(source)
                InstanceRegistry.register(source)
                // Only the raw CategoryDataSource is registered; callers receive the view built by
                // SourceTransformations.map with DependencyMappers(9), not the registered object.
                return SourceTransformations.map(source, DependencyMappers(9))
            }
            3 -> {
                // ParameterDefinitions(4) supplies the parameters for the "document" lookup;
                // branch 14 passes ParameterDefinitions(3), so the two lookups receive different
                // parameters.
                val documents = scope.get<DataSource>(StringQualifier("document"), ParameterDefinitions(4))
                val json = scope.get<Json>()
                val repository = DocumentsRepository(documents, json)
                InstanceRegistry.registerDataSource(repository)
                InstanceRegistry.register(repository)
                return repository
            }
            4 -> {
                val query = parameters.component1<String?>()
                val order = parameters.component2<OrderType>()
                val sort = parameters.component3<SortType>()
                val controller = scope.get<ProductController>()
                // A null query gives a null list rather than an empty one; a non-null query
                // becomes a one-element list, for example "news" becomes ["news"].
                val queries = if (query != null) Lists.of(query) else null
                // Only VOD and SERIAL items are requested here, whereas branch 5 passes the query
                // unwrapped and no type list.
                val vodTypes = listOf(VodType.VOD, VodType.SERIAL)
                val source = VodsDataSource(controller, queries, vodTypes, order, sort)
                val application = scope.get<Application>()
                // The source is wrapped together with the Application and the value 15, and only
                // the wrapper is registered; branch 5 builds the same wrapper.
                val applicationSource = ApplicationDataSource(source, application, 15)
                InstanceRegistry.register(applicationSource)
                return applicationSource
            }
            5 -> {
                val query = parameters.component1<String?>()
                val order = parameters.component2<OrderType>()
                val sort = parameters.component3<SortType>()
                val controller = scope.get<ProductController>()
                val source = SortedProductsDataSource(controller, query, order, sort)
                val application = scope.get<Application>()
                val applicationSource = ApplicationDataSource(source, application, 15)
                InstanceRegistry.register(applicationSource)
                return applicationSource
            }
            6 -> {
                val preferences = scope.get<SharedPreferences>(StringQualifier("default"))
                // Preference values are built fresh on each resolution and never registered; this
                // is the only one given a fourth argument, false.
                return SharedPreferenceValue(preferences, "pbckAudioLocale", 1, false)
            }
            7 -> {
                val preferences = scope.get<SharedPreferences>(StringQualifier("default"))
                return SharedPreferenceValue(preferences, "pbckSubsId", 2)
            }
            8 -> {
                val preferences = scope.get<SharedPreferences>(StringQualifier("default"))
                return SharedPreferenceValue(preferences, "purchaseRelatedEmail", 2)
            }
            9 -> {
                val preferences = scope.get<SharedPreferences>(StringQualifier("default"))
                val repository: Repository = SharedPreferencesRepository(preferences, "user_email", null)
                // load() is called before the repository is registered or returned, so no caller
                // receives it before the stored "user_email" entry has been loaded.
                repository.load()
                InstanceRegistry.register(repository)
                return repository
            }
            10 -> {
                val preferences = scope.get<SharedPreferences>(StringQualifier("default"))
                return SharedPreferenceValue(preferences, "updateAppAskDate", 4)
            }
            11 -> {
                // Each resolution creates its own named single-thread scheduled executor and hands
                // it to the data source; branches 17 and 21 do the same for the WATCHED and
                // FAVOURITE_LIVE types.
                val executor: ScheduledExecutorService =
                    Executors.newSingleThreadScheduledExecutor(NamedThreadFactory("Favourite Bookmark"))
                val controller = scope.get<BookmarksController>()
                val source = BookmarksDataSource(controller, executor, BookmarksType.FAVOURITE)
                InstanceRegistry.registerDataSource(source)
                InstanceRegistry.register(source)
                return source
            }
            12 -> {
                val firstParameter = parameters.component1<Int?>()
                val secondParameter = parameters.component2<Int?>()
                val subscriberContext = scope.get<DataSource>(StringQualifier("subscriber_context"))
                val rental = scope.get<DataSource>(StringQualifier("Rental"))
                // Same as branch 0 except for loader variant 0.
                val loader = ScopedLoader(scope, firstParameter, secondParameter, 0)
                val source = SubscriberContextDataSource(subscriberContext, loader, rental)
                InstanceRegistry.registerDataSource(source)
                InstanceRegistry.register(source)
                return source
            }
            13 -> {
                val storage = scope.get<BookmarkStorage>()
                val controller = scope.get<BookmarksController>()
                // Requires the "favourite_bookmark_ds" definition to be resolvable; the repository
                // is built with FAVOURITE, the same type branch 11 gives its BookmarksDataSource.
                val source = scope.get<BookmarksDataSource>(StringQualifier("favourite_bookmark_ds"))
                val repository = BookmarksRepository(storage, controller, source, BookmarksType.FAVOURITE)
                InstanceRegistry.register(repository)
                return repository
            }
            14 -> {
                val documents = scope.get<DataSource>(StringQualifier("document"), ParameterDefinitions(3))
                // The resolved instance is the scheduled task itself, not a data source:
                // DocumentsRefresher over the documents source is handed to Scheduler with a
                // 60-minute Duration.
                val task = Scheduler.schedule(DocumentsRefresher(documents), Duration.ofMinutes(60L))
                InstanceRegistry.register(task)
                return task
            }
            15 -> {
                // Creates nothing new: it resolves the "favourite_bookmark_repo" instance and
                // registers it again under this definition.
                val repository = scope.get<BookmarksRepository>(StringQualifier("favourite_bookmark_repo"))
                InstanceRegistry.register(repository)
                return repository
            }
            16 -> {
                // Both the "products" and "favourite_bookmarks" qualifiers must be resolvable,
                // since the favourites source is built from the pair.
                val products = scope.get<ProductsDataSource>(StringQualifier("products"))
                val favourites = scope.get<DataSource>(StringQualifier("favourite_bookmarks"))
                val source = FavouriteProductsDataSource(products, favourites)
                InstanceRegistry.registerDataSource(source)
                InstanceRegistry.register(source)
                return source
            }
            17 -> {
                val executor: ScheduledExecutorService =
                    Executors.newSingleThreadScheduledExecutor(NamedThreadFactory("Watched Bookmark"))
                val controller = scope.get<BookmarksController>()
                val source = BookmarksDataSource(controller, executor, BookmarksType.WATCHED)
                InstanceRegistry.registerDataSource(source)
                InstanceRegistry.register(source)
                return source
            }
            18 -> {
                val preferences = scope.get<SharedPreferences>(StringQualifier("default"))
                val json = scope.get<Json>()
                // Not registered; each resolution yields a new storage over the default
                // preferences and the scope's Json.
                return BandwidthMeterStorage(preferences, json)
            }
            19 -> {
                val storage = scope.get<BookmarkStorage>()
                val controller = scope.get<BookmarksController>()
                // Depends on "watched_bookmark_ds", which must hold a source built with WATCHED to
                // match the repository type below, as branch 17 does.
                val source = scope.get<BookmarksDataSource>(StringQualifier("watched_bookmark_ds"))
                val repository = BookmarksRepository(storage, controller, source, BookmarksType.WATCHED)
                InstanceRegistry.register(repository)
                return repository
            }
            20 -> {
                // Resolved as BookmarksSource rather than BookmarksRepository, unlike the matching
                // lookups in branches 15 and 23.
                val repository = scope.get<BookmarksSource>(StringQualifier("watched_bookmark_repo"))
                InstanceRegistry.register(repository)
                return repository
            }
            21 -> {
                val executor: ScheduledExecutorService =
                    Executors.newSingleThreadScheduledExecutor(NamedThreadFactory("Favourite Live Bookmark"))
                val controller = scope.get<BookmarksController>()
                val source = BookmarksDataSource(controller, executor, BookmarksType.FAVOURITE_LIVE)
                InstanceRegistry.registerDataSource(source)
                InstanceRegistry.register(source)
                return source
            }
            22 -> {
                val storage = scope.get<BookmarkStorage>()
                val controller = scope.get<BookmarksController>()
                // Depends on "favourite_live_bookmark_ds"; the repository type FAVOURITE_LIVE
                // matches the source created in branch 21.
                val source = scope.get<BookmarksDataSource>(StringQualifier("favourite_live_bookmark_ds"))
                val repository = BookmarksRepository(storage, controller, source, BookmarksType.FAVOURITE_LIVE)
                InstanceRegistry.register(repository)
                return repository
            }
            23 -> {
                // Like branch 15, this only re-exposes the "favourite_live_bookmark_repo" instance
                // and registers it again.
                val repository = scope.get<BookmarksRepository>(StringQualifier("favourite_live_bookmark_repo"))
                InstanceRegistry.register(repository)
                return repository
            }
            24 -> {
                val subscriberContext = scope.get<DataSource>(StringQualifier("subscriber_context"))
                val rental = scope.get<DataSource>(StringQualifier("Rental"))
                // Uses ScopedProvider with variant 1 and takes no caller parameters, unlike
                // branches 0 and 12, which build a ScopedLoader from two positional Ints.
                val provider = ScopedProvider(scope, 1)
                val source = SubscriberContextDataSource(subscriberContext, provider, rental)
                InstanceRegistry.registerDataSource(source)
                InstanceRegistry.register(source)
                return source
            }
            25 -> {
                // getAll collects every declared parameter of each kind; an empty kind simply adds
                // nothing to the list below.
                val booleanParams = scope.getAll<BooleanRemoteParam>()
                val jsonParams = scope.getAll<JsonRemoteParam>()
                val longParams = scope.getAll<LongRemoteParam>()
                val stringParams = scope.getAll<StringRemoteParam>()
                // The list is untyped and filled in a fixed order: boolean, JSON, long, then
                // string parameters.
                val params = ArrayList<Any>()
                params.addAll(booleanParams)
                params.addAll(jsonParams)
                params.addAll(longParams)
                params.addAll(stringParams)
                val source = FirebaseRemoteConfigSource(params)
                // An initial fetch is requested at construction, separately from the refresher
                // scheduled next.
                source.fetch(null)
                val refresher = ContentRefresher(source)
                // Refresh the remote config every hour
                Scheduler.schedule(refresher, Duration.ofSeconds(3600L))
                // The scheduled refresher task is neither registered nor returned; only the config
                // source is, and the source itself is not registered either.
                return source
            }
            26 -> {
                val preferences = scope.get<SharedPreferences>(StringQualifier("default"))
                // The raw preference repository for "preferred_tracks" is wrapped with
                // PreferredTracks' serializer and the scope's Json, so callers work with
                // PreferredTracks values rather than the stored form.
                val repository = SharedPreferencesRepository(preferences, "preferred_tracks", null)
                val serializer: KSerializer<PreferredTracks> = PreferredTracks.serializer()
                val json = scope.get<Json>()
                return SerializedRepository(repository, serializer, json)
            }
            27 -> {
                val preferences = scope.get<SharedPreferences>(StringQualifier("default"))
                // Backed by the "forceWidevineL3" key with a null default; like the other
                // preference-backed branches below, it is not registered.
                return SharedPreferencesRepository(preferences, "forceWidevineL3", null)
            }
            28 -> {
                val preferences = scope.get<SharedPreferences>(StringQualifier("default"))
                // Unlike the other preference repositories here, no key is passed, only an empty
                // set as the default.
                return SharedPreferencesStringSetRepository(preferences, emptySet<String>())
            }
            else -> {
                // Any id above 28, or a negative id, lands here and yields the "tunnelingEnabled"
                // repository with default false.
                val preferences = scope.get<SharedPreferences>(StringQualifier("default"))
                return SharedPreferencesRepository(preferences, "tunnelingEnabled", false)
            }
        }
    }
}
