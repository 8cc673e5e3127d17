/*
 * Builds the data sources, stores and repositories that a Koin scope hands out, choosing one
 * recipe by the integer id given at construction. Each recipe resolves its collaborators from the
 * scope, sometimes reads call-site arguments from the parameters holder, and wires the new object
 * before returning it. Most recipes call withLifecycleObserving, and many also call
 * loadOnSubscriberChange first. Two recipes register an ActivityCallbackAction instead. Several
 * recipes only resolve or wrap other qualified definitions, such as "lives", "packets" or
 * "subscriber_context", so those definitions must be declared in the same Koin graph.
 */
package com.belmenix.playnow.dependency

import android.content.SharedPreferences
import app.activity.registerActivityCallback
import app.callbacks3.FavouriteLivesRepository
import app.datasource.DataSource
import app.datasource.DerivedDataSource
import app.datasource.MappedPartitionedSource
import app.datasource.QueryMappedSource
import app.datasource.StaticDataSource
import app.datasource2.ActivityCallbackAction
import app.datasource2.AgreementsDataSource
import app.datasource2.AllProductPacketsDataSource
import app.datasource2.BannersDataSource
import app.datasource2.DocumentLiveSource
import app.datasource2.ExtProductPacketsDataSource
import app.datasource2.IntProductPacketsDataSource
import app.datasource2.LivesCompositeDataSource
import app.datasource2.LivesDataSourceImpl
import app.datasource2.LivesWithContextDataSource
import app.datasource2.NdcaPacketsDataSource
import app.datasource2.PacketsDataSource
import app.datasource2.PagedSectionDataSource
import app.datasource2.PagedSectionsDataSource
import app.datasource2.ProductsDataSource
import app.datasource2.Query
import app.datasource2.SubscriberContextDataSource
import app.talvovex.NdcaStore
import org.koin.core.parameter.ParametersHolder
import app.playnow.callbacks.BooleanRepositoryStore
import app.playnow.callbacks.EncryptedStore
import app.playnow.callbacks.SerializedCache
import app.points.PointPacketsDataSource
import org.koin.core.qualifier.StringQualifier
import app.util.withDuration
import com.belmenix.common.data.repository.SharedPreferencesBooleanRepository
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.model.domain.ModelSerializer
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import org.koin.core.scope.Scope
import org.threeten.bp.Duration

/**
 * Koin definition bodies of the data sources; [id] selects which definition is built.
 */
class ModuleDefinitions(@JvmField val id: Int) : (Scope, ParametersHolder) -> Any {

    /**
     * Acts as a Koin definition body, so it runs on each resolution the surrounding definition
     * allows. Ids 0 through 28 each have their own branch, and any other value, negative ones
     * included, falls to the TVOD recipe at the end.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Any = when (id) {
        0 -> {
            val source = PointPacketsDataSource(scope.get(), scope.get(), scope.get())
            source.withLifecycleObserving()
            source
        }
        1 -> {
            // The caller must pass the document id as the first parameter, and each id gets its
            // own source. Branch 3 uses the same construction with the fixed id "regulations".
            val documentId = params.elementAt<String>(0, String::class)
            // withDuration wraps the source before the lifecycle call, so the observed object is
            // the wrapped one with a 60-minute duration.
            val source = DocumentLiveSource(scope.get(), documentId).withDuration(Duration.ofMinutes(60L))
            source.withLifecycleObserving()
            source
        }
        2 -> {
            val source = AgreementsDataSource(scope.get())
            source.loadOnSubscriberChange()
            source.withLifecycleObserving()
            source
        }
        3 -> {
            val source = DocumentLiveSource(scope.get(), "regulations").withDuration(Duration.ofMinutes(60L))
            source.withLifecycleObserving()
            source
        }
        4 -> {
            // The section id must be passed as a Long at index 0.
            val sectionId = params.elementAt<Long>(0, Long::class)
            val source = PagedSectionDataSource(scope.get(), sectionId)
            source.withLifecycleObserving()
            source
        }
        5 -> {
            val source = SubscriberContextDataSource(scope.get())
            source.loadOnSubscriberChange()
            source.withLifecycleObserving()
            source
        }
        // The store is built around whatever the "ndca_packets_data_source" definition resolves
        // to, and it gets no lifecycle wiring here.
        6 -> NdcaStore(scope.get(StringQualifier("ndca_packets_data_source")))
        // Resolves the "section" DataSource definition with its own parameters and casts the
        // result. The cast is unchecked at runtime, so the element type is not verified here.
        7 -> scope.get<Any?>(
            DataSource::class,
            StringQualifier("section"),
            ParametersDefinitions(2)
        ) as DataSource<Section>
        8 -> {
            // Branches 8 and 9 differ only in the second constructor argument, null here and true
            // in branch 9.
            val source = ProductsDataSource(scope.get(), null)
            // An empty Query is loaded at once, before the subscriber-change and lifecycle hooks
            // are attached.
            source.load(Query())
            source.loadOnSubscriberChange()
            source.withLifecycleObserving()
            source
        }
        9 -> {
            val source = ProductsDataSource(scope.get(), true)
            source.load(Query())
            source.loadOnSubscriberChange()
            source.withLifecycleObserving()
            source
        }
        10 -> {
            // Combines the "lives" source with the "favourite_live_bookmarks" source, so both
            // qualified definitions must resolve.
            val repository = FavouriteLivesRepository(
                playNow = scope.get(),
                source = scope.get(StringQualifier("lives")),
                bookmarkedSource = scope.get(StringQualifier("favourite_live_bookmarks")),
            )
            repository.withLifecycleObserving()
            repository
        }
        // Re-exposes the "all_lives_data_source" composite under another key, with the same
        // unchecked cast as branch 7.
        11 -> scope.get<Any?>(
            LivesCompositeDataSource::class,
            StringQualifier("all_lives_data_source")
        ) as DataSource<List<SpecLiveDigest>>
        12 -> {
            // Pairs the "all_lives" source with the "subscriber_context" source.
            val source = LivesWithContextDataSource(
                scope.get(StringQualifier("all_lives")),
                scope.get(StringQualifier("subscriber_context"))
            )
            source.withLifecycleObserving()
            source
        }
        13 -> {
            // The "lives" source is first mapped per partition with DataTransforms(6). The result
            // is then mapped per query with DataTransforms(7), so the second transform sees the
            // output of the first.
            val source = QueryMappedSource(
                MappedPartitionedSource(scope.get(StringQualifier("lives")), DataTransforms(6)),
                DataTransforms(7)
            )
            source.withLifecycleObserving()
            source
        }
        14 -> {
            // Parameter layout for this branch and branch 26: play types at index 0, then an
            // optional offset and limit at indices 1 and 2. The two branches differ only in the
            // section label.
            val playTypes = params.elementAt<List<*>>(0, List::class)
            val offset = params.elementAt<Int?>(1, Int::class)
            val limit = params.elementAt<Int?>(2, Int::class)
            val source = PagedSectionsDataSource(
                scope.get(),
                Section.Label.MAIN,
                playTypes = playTypes,
                offset = offset,
                limit = limit,
            )
            source.withLifecycleObserving()
            source
        }
        15 -> {
            // Unlike the other sources, this one gets no lifecycle call. Instead it is handed to a
            // registered activity callback, and it keeps its value for one hour.
            val source = StaticDataSource(0).withDuration(Duration.ofHours(1L))
            registerActivityCallback(ActivityCallbackAction(21, source))
            source
        }
        16 -> {
            val source = BannersDataSource(scope.get())
            source.loadOnSubscriberChange()
            source.withLifecycleObserving()
            source
        }
        17 -> {
            // Branches 17 to 19 share one shape, a DerivedDataSource around a product-packets
            // source. They differ only in the all, external or internal inner source.
            val source = DerivedDataSource(AllProductPacketsDataSource(scope.get(), scope.get()))
            source.loadOnSubscriberChange()
            source.withLifecycleObserving()
            source
        }
        18 -> {
            val source = DerivedDataSource(ExtProductPacketsDataSource(scope.get(), scope.get()))
            source.loadOnSubscriberChange()
            source.withLifecycleObserving()
            source
        }
        19 -> {
            val source = DerivedDataSource(IntProductPacketsDataSource(scope.get(), scope.get()))
            source.loadOnSubscriberChange()
            source.withLifecycleObserving()
            source
        }
        20 -> {
            // Branches 20, 22 and 23 are identical except for the packets qualifier: "packets",
            // "packets_external" or "packets_internal".
            val source = PacketsDataSource(
                subscriberContext = scope.get(StringQualifier("subscriber_context")),
                source = scope.get(StringQualifier("packets")),
                playNow = scope.get(),
            )
            source.withLifecycleObserving()
            source
        }
        21 -> {
            val source = LivesDataSourceImpl(scope.get())
            source.withLifecycleObserving()
            source
        }
        22 -> {
            val source = PacketsDataSource(
                subscriberContext = scope.get(StringQualifier("subscriber_context")),
                source = scope.get(StringQualifier("packets_external")),
                playNow = scope.get(),
            )
            source.withLifecycleObserving()
            source
        }
        23 -> {
            val source = PacketsDataSource(
                subscriberContext = scope.get(StringQualifier("subscriber_context")),
                source = scope.get(StringQualifier("packets_internal")),
                playNow = scope.get(),
            )
            source.withLifecycleObserving()
            source
        }
        24 -> {
            // These preferences come from the "excluded_from_backup" definition. They back a
            // boolean repository under the "user" key, which is also registered with an activity
            // callback.
            val preferences = scope.get<SharedPreferences>(StringQualifier("excluded_from_backup"))
            val repository = SharedPreferencesBooleanRepository(preferences, "user", null)
            registerActivityCallback(ActivityCallbackAction(20, repository))
            // Layers, innermost first: boolean repository, then store, then encryption, then
            // serialization with ModelSerializer. The SerializedCache is the only layer that gets
            // lifecycle wiring.
            val store = BooleanRepositoryStore(repository)
            // AES key: the first 32 bytes of the stored key
            val keyBytes = scope.get<ByteArray>(StringQualifier("secure_storage_key")).take(32).toByteArray()
            // If the stored key is shorter than 32 bytes, take returns all of it. AES then needs
            // the array to be 16, 24 or 32 bytes long, and SecretKeySpec rejects an empty array.
            val keySpec = SecretKeySpec(keyBytes, "AES")
            // getInstance returns a new Cipher for each call, so this encrypted store does not
            // share its cipher with any other object built here.
            val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            val encryptedStore = EncryptedStore(store, keySpec, cipher)
            val cache = SerializedCache(encryptedStore, ModelSerializer, scope.get())
            cache.withLifecycleObserving()
            cache
        }
        25 -> {
            val source = NdcaPacketsDataSource(scope.get())
            source.withLifecycleObserving()
            source
        }
        26 -> {
            val playTypes = params.elementAt<List<*>>(0, List::class)
            val offset = params.elementAt<Int?>(1, Int::class)
            val limit = params.elementAt<Int?>(2, Int::class)
            val source = PagedSectionsDataSource(
                scope.get(),
                Section.Label.MOVIE,
                playTypes = playTypes,
                offset = offset,
                limit = limit,
            )
            source.withLifecycleObserving()
            source
        }
        27 -> {
            // This is the same MOVIE label as branch 26, but no parameters are read, so offset,
            // limit and play types keep their defaults.
            val source = PagedSectionsDataSource(
                scope.get(),
                Section.Label.MOVIE,
            )
            source.withLifecycleObserving()
            source
        }
        28 -> {
            val source = PagedSectionsDataSource(
                scope.get(),
                Section.Label.HBO,
            )
            // This branch differs from branch 27 in its HBO label and in reloading when the
            // subscriber changes.
            source.loadOnSubscriberChange()
            source.withLifecycleObserving()
            source
        }
        else -> {
            // Every id not matched above reaches this branch. Each one requires a play-types list
            // at index 0 and builds a TVOD section source.
            val playTypes = params.elementAt<List<*>>(0, List::class)
            val source = PagedSectionsDataSource(
                scope.get(),
                Section.Label.TVOD,
                playTypes = playTypes,
            )
            source.withLifecycleObserving()
            source
        }
    }
}
