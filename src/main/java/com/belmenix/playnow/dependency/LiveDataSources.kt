package com.belmenix.playnow.dependency

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.datasource.DataSource
import app.datasource.EpgDataSource
import app.datasource.KeyedDataSource
import app.livedata.toMediator
import bookmarks.FavouriteBookmarkRepository
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.bookmarks.Bookmark
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.common.dto.Live
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import app.catalog.items.UserPacket
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.interfaces.ILiveDigest
import errors.ErrorReporter
import kotlin.jvm.internal.Ref
import org.koin.java.KoinJavaComponent
import sources.LivesDataSource
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import retrofit2.Call

/** The lives of [lives] that a packet the subscriber owns ([userPackets]) holds, and the free ones (in no packet), one SpecLiveDigest per rank. */
class UserLivesDataSource(lives: LivesDataSource, userPackets: DataSource, reporter: ErrorReporter) :
    CombinedDataSource(listOf(lives, userPackets), { (allLives, packets) ->
        val packetIds = (packets as List<*>?).orEmpty().filterIsInstance<UserPacket>().filter { it.isOwned }.map { it.id }.toSet()
        (allLives as List<*>?)?.filterIsInstance<LiveDigest>()?.filter { live ->
            // a live in no packet is free: every subscriber's
            live.packetInfoList.isNullOrEmpty() || live.packetInfoList.orEmpty().any { it.id in packetIds }
        }?.let { SpecLiveDigest.fromLiveDigestList(it) } // one per rank, as its readers (the play resolver, home, the descriptions) take them
    })

/**
 * The logos of every live by the live's id: those of [allLives], where [userLives] holds the live
 * its logos win. The logos come with the lives, so a key needs no load of its own.
 */
class UserLocalizedLogoDataSource(
    private val allLives: Lazy<DataSource>,
    private val userLives: DataSource,
    reporter: ErrorReporter,
) : KeyedDataSource() {
    // all_lives is built from favourite_live, which is built from this source: all_lives is taken
    // only once the logos are first observed, when every source of that circle stands.
    private val combined by lazy {
        CombinedDataSource(listOf(allLives.value, userLives)) { (all, user) ->
            (all as List<*>?).orEmpty().plus((user as List<*>?).orEmpty())
                .filterIsInstance<ILiveDigest>()
                .associate { it.id to it.logos }
        }
    }

    override val data: LiveData<Any?> = SourceOnFirstObserver { combined.data }
    override val status: LiveData<Any?> = SourceOnFirstObserver { combined.status }

    @Suppress("UNCHECKED_CAST")
    override val items: Collection<*> get() = (combined.data.value as Map<Long, *>?)?.keys.orEmpty()

    override fun load(key: Any?) {}

    // all_lives refreshes and clears through favourite_live back to here, so these go to user_lives only.
    override fun refresh() = userLives.refresh()

    override fun clear() = userLives.clear()
}

/** Takes the values of [source] from its first active observer on. */
private class SourceOnFirstObserver(private val source: () -> LiveData<Any?>) : MediatorLiveData<Any?>() {
    private var attached = false

    override fun onActive() {
        if (!attached) {
            attached = true
            // the logos come back here through favourite_live and all_lives: an equal value ends that circle
            addSource(source()) { if (it != value) value = it }
        }
        super.onActive()
    }
}

/**
 * The favourite lives: those of the favourite-live bookmarks, in their rank order, as SpecLiveDigest of [lives]
 * (all lives and the favourite lists read them as lives, as the older wiring's FavouriteLivesRepository gives them).
 */
class FavouriteLiveDataSourceDecorator(
    liveLogosById: KeyedDataSource,
    favouriteLiveBookmarks: DataSource,
    private val favouriteLiveBookmarkRepository: FavouriteBookmarkRepository,
    reporter: ErrorReporter,
    lives: LivesDataSource,
) : CombinedDataSource(listOf(lives, favouriteLiveBookmarks), { (all, bookmarks) ->
    val digests = SpecLiveDigest.fromLiveDigestList((all as List<*>?).orEmpty().filterIsInstance<LiveDigest>())
    (bookmarks as Map<*, *>?)?.values?.filterIsInstance<Bookmark>()
        ?.sortedBy { it.rank ?: Long.MAX_VALUE }
        ?.mapNotNull { bookmark -> digests.firstOrNull { it.id == bookmark.productId } }
})

/** The EPG of each live by the live's id ([load] with a live id), from [EPG_DAYS] days back to as many ahead. */
class EpgsByLiveIdDataSource(
    private val allLives: DataSource,
    private val livesByLiveIdRef: Ref.ObjectRef<Map<String?, Live>>,
    reporter: ErrorReporter,
) : ApiKeyedDataSource(reporter), EpgDataSource {
    /** The lives whose EPG this source loads (its own LiveData: the EPG screen follows it beside all lives). */
    override val liveDigests: LiveData<*> by lazy { allLives.data.toMediator() }

    override fun createCall(key: Any?): Call<*> {
        val now = Instant.now()
        return KoinJavaComponent.get<PlayNowApi>(PlayNowApi::class.java).apiV2.products.getEpgs(
            since = now.minus(Duration.ofDays(EPG_DAYS)),
            till = now.plus(Duration.ofDays(EPG_DAYS)),
            productIds = listOf(key as Long),
        )
    }

    override fun refresh() {
        allLives.refresh()
        super.refresh()
    }

    // the readers take each programme with its live (ComplexEpg); one of a live not known yet stays as loaded
    override fun toData(key: Any?, body: Any?): Any? {
        val lives = (allLives.data.value as List<*>?).orEmpty().filterIsInstance<SpecLiveDigest>().filter { it.id == key }
        return (body as List<*>?)?.map { if (it is EpgItem && lives.isNotEmpty()) ComplexEpg.fromSpecLiveDigest(lives, it) else it }
    }

    private companion object {
        const val EPG_DAYS = 7L
    }
}
