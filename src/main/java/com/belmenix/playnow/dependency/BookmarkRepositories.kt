package com.belmenix.playnow.dependency

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.datasource.DataSource
import app.datasource.KeyedDataSource
import app.dispatch3.BookmarkDataSource
import bookmarks.FavouriteBookmarkRepository
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.bookmarks.Bookmark
import com.belmenix.playnow.api.v2.bookmarks.BookmarksController
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarkUpdateRequest
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarksType
import com.belmenix.playnow.api.v2.common.dto.Record
import com.belmenix.playnow.api.v2.subscriber.dto.Reminder
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import app.catalog.items.EpgItemReminder
import com.belmenix.playnow.api.v2.subscriber.dto.AddReminder
import com.belmenix.common.util.concurrent.runOnMainThread
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import errors.ErrorReporter
import repository.BookmarkRepository
import retrofit2.Call
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/** The favourites kept by one [dataSource] of bookmarks. */
open class FavouriteBookmarkRepositoryImpl(
    private val dataSource: BookmarkDataSource,
    playNowApi: PlayNowApi,
) : FavouriteBookmarkRepository {
    override val api: BookmarksController = playNowApi.apiV2.bookmarks
    override val bookmarkType: BookmarksType get() = dataSource.bookmarksType
    override val bookmarks: MutableLiveData<Map<Long, Bookmark>> get() = dataSource.data
    override val favourites: LiveData<Any?> = MediatorLiveData<Any?>().apply {
        addSource(dataSource.data) { bookmarks ->
            value = bookmarks?.values?.sortedBy { it.rank ?: Long.MAX_VALUE }?.map { it.productId }
        }
    }

    override fun init() = dataSource.refresh()

    override fun saveFavouriteLives(selectedLives: ArrayList<SpecLiveDigest>, callback: (Result<*>) -> Unit) =
        updateFavouriteLives(selectedLives, callback)

    /** The API replaces the whole list of this type; the ranks follow the order of [lives]. */
    override fun updateFavouriteLives(lives: List<SpecLiveDigest>, callback: (Result<*>) -> Unit) {
        val requests = lives.mapIndexed { index, live -> BookmarkUpdateRequest(live.live.id, rank = index + 1L) }
        enqueueCall(api.updateBookmarkList(bookmarkType, requests), { callback(Result.failure<Unit>(it)) }) {
            init()
            callback(Result.success(Unit))
        }
    }
}

/** The favourite lives. */
class FavouriteLiveBookmarkRepository(dataSource: BookmarkDataSource, playNowApi: PlayNowApi) :
    FavouriteBookmarkRepositoryImpl(dataSource, playNowApi)

/** The bookmarks of a [repository] of favourites as a data source. */
open class FavouriteBookmarksDataSource(
    private val repository: FavouriteBookmarkRepository,
    reporter: ErrorReporter,
) : DataSource {
    override val data: LiveData<*> get() = repository.bookmarks
    override val status: LiveData<*> = MutableLiveData<Throwable?>()

    override fun refresh() = repository.init()

    override fun clear() = repository.bookmarks.postValue(null)
}

/** The bookmarks of the favourite lives as a data source. */
class FavouriteLiveBookmarksDataSource(repository: FavouriteBookmarkRepository, reporter: ErrorReporter) :
    FavouriteBookmarksDataSource(repository, reporter)

/** The watched positions, kept by one [dataSource] of bookmarks. */
class WatchedBookmarkRepository(private val dataSource: BookmarkDataSource, playNowApi: PlayNowApi) :
    BookmarkRepository, DataSource by dataSource {
    private val api: BookmarksController = playNowApi.apiV2.bookmarks

    override fun updateBookmarks(requests: List<BookmarkUpdateRequest>, callback: ((Result<*>) -> Unit)?) {
        val pending = AtomicInteger(requests.size)
        val failure = AtomicReference<Throwable?>()
        requests.forEach { request ->
            val call = api.updateBookmark(dataSource.bookmarksType, request.isRecording, request)
            enqueueCall(call, { failure.set(it); done(pending.decrementAndGet(), failure.get(), callback) }) {
                done(pending.decrementAndGet(), failure.get(), callback)
            }
        }
        if (requests.isEmpty()) done(0, null, callback)
    }

    /** Once every request is answered the positions are loaded again and [callback] gets the outcome. */
    private fun done(pending: Int, failure: Throwable?, callback: ((Result<*>) -> Unit)?) {
        if (pending > 0) return
        dataSource.refresh()
        runOnMainThread { callback?.invoke(failure?.let { Result.failure<Unit>(it) } ?: Result.success(Unit)) }
    }
}

/** The watched positions of a [repository] as a data source. */
class WatchedBookmarksDataSource(repository: BookmarkRepository, reporter: ErrorReporter) : DataSource by repository

/** The favourite products: the details of the products of [favouriteBookmarks], loaded when they change. */
class FavouriteProductsDataSource(private val favouriteBookmarks: DataSource, private val api: PlayNowApi) :
    ApiCallDataSource(GlobalErrorHandler.platformReporter) {
    init { runOnMainThread { favouriteBookmarks.data.observeForever { super.refresh() } } }

    override fun createCall(): Call<*>? {
        val ids = (favouriteBookmarks.data.value as Map<*, *>?)?.values?.filterIsInstance<Bookmark>()
            ?.map { it.productId } ?: return null
        return api.apiV2.products.getProducts(ids)
    }

    override fun refresh() {
        favouriteBookmarks.refresh()
        super.refresh()
    }
}

/** Asks the API for the subscriber's reminders. */
class PlayNowApiReminderHelper(private val api: PlayNowApi) {
    fun getReminders(): Call<*> = api.apiV2.subscriber.getReminders()
}

/** The subscriber's reminders; loaded only while a subscriber is logged in. */
class ReminderBookmarkRepository(private val helper: PlayNowApiReminderHelper, private val api: PlayNowApi) :
    ApiCallDataSource(GlobalErrorHandler.platformReporter), BookmarkRepository {
    override fun createCall(): Call<*>? = if (api.isLoggedIn.value == true) helper.getReminders() else null

    /** The reminders by their id. */
    override fun toData(body: Any?): Any? = (body as List<*>?)?.filterIsInstance<Reminder>()?.associateBy { it.id }

    override fun add(item: Any?, callback: ((Result<*>) -> Any?)?) =
        sendAndRefresh(api.apiV2.subscriber.addReminder(item as AddReminder), callback)

    override fun delete(id: Long, callback: ((Result<*>) -> Any?)?) =
        sendAndRefresh(api.apiV2.subscriber.deleteReminder(id), callback)
}

/** The subscriber's recordings (network PVR); loaded only while a subscriber is logged in. */
class DallaVanBookmarkRepository(
    private val products: ChannelBookmarkApi,
    epgItems: KeyedDataSource,
    private val api: PlayNowApi,
    bookmarks: BookmarkApi,
) : ApiCallDataSource(GlobalErrorHandler.platformReporter), BookmarkRepository {
    override fun createCall(): Call<*>? = if (api.isLoggedIn.value == true) products.getRecords() else null

    /** The recordings by their id. */
    override fun toData(body: Any?): Any? = (body as Record?)?.recordings?.associateBy { it.id }

    /** [item] is the EPG item's id with the days the recording is kept (null: the default). */
    override fun add(item: Any?, callback: ((Result<*>) -> Any?)?) {
        val (epgId, expirationDays) = item as Pair<*, *>
        sendAndRefresh(products.addRecord(epgId as Long, expirationDays as Int?), callback)
    }

    override fun delete(id: Long, callback: ((Result<*>) -> Any?)?) = sendAndRefresh(products.deleteRecord(id), callback)
}

/** Sends [call]; on success the bookmarks are loaded again. [callback] gets the outcome on the main thread. */
private fun ApiCallDataSource.sendAndRefresh(call: Call<*>, callback: ((Result<*>) -> Any?)?) =
    enqueueCall(call, { error -> runOnMainThread { callback?.invoke(Result.failure<Unit>(error)) } }) {
        refresh()
        runOnMainThread { callback?.invoke(Result.success(Unit)) }
    }

/** The product (records, EPG) endpoints of the API, as the bookmark repositories name them. */
typealias ChannelBookmarkApi = com.belmenix.playnow.api.v2.product.ProductController

/** The bookmark endpoints of the API. */
typealias BookmarkApi = BookmarksController

/** The subscriber's reminders of EPG items; loaded only while a subscriber is logged in. */
class EpgReminderBookmarkRepository(
    channelBookmarkApi: ChannelBookmarkApi,
    private val epgItems: KeyedDataSource,
    private val api: PlayNowApi,
    private val helper: PlayNowApiReminderHelper,
    private val lives: DataSource? = null,
) : ApiCallDataSource(GlobalErrorHandler.platformReporter), BookmarkRepository {
    override fun createCall(): Call<*>? = if (api.isLoggedIn.value == true) helper.getReminders() else null

    /** The reminders by their id. */
    override fun toData(body: Any?): Any? = (body as List<*>?)?.filterIsInstance<Reminder>()?.associateBy { it.id }

    /**
     * The reminders by id, each with its programme (on the channels it runs on) once [epgItems] has
     * it; the programmes of newly loaded reminders are asked for as they arrive.
     */
    override val data: LiveData<Any?> = MediatorLiveData<Any?>().apply {
        addSource(dataLiveData) { reminders ->
            (reminders as Map<*, *>?)?.values?.filterIsInstance<Reminder>()?.forEach { epgItems.load(it.epgItemId) }
            value = withEpgItems()
        }
        addSource(epgItems.data) { value = withEpgItems() }
        lives?.let { source -> addSource(source.data) { value = withEpgItems() } }
    }

    private fun withEpgItems(): Map<Long, EpgItemReminder>? {
        val items = (epgItems.data.value as List<*>?)?.filterIsInstance<EpgItem>()?.associateBy { it.id }
        val channels = (lives?.data?.value as? List<*>)?.filterIsInstance<SpecLiveDigest>().orEmpty()
        return (dataLiveData.value as Map<*, *>?)?.values?.filterIsInstance<Reminder>()?.associate { reminder ->
            val item = items?.get(reminder.epgItemId)
            val itemChannels = channels.filter { it.live.id == item?.liveId }
            reminder.id to EpgItemReminder(reminder, item?.takeIf { itemChannels.isNotEmpty() }?.let { ComplexEpg.fromSpecLiveDigest(itemChannels, it) })
        }
    }

    override fun add(item: Any?, callback: ((Result<*>) -> Any?)?) =
        sendAndRefresh(api.apiV2.subscriber.addReminder(item as AddReminder), callback)

    override fun delete(id: Long, callback: ((Result<*>) -> Any?)?) =
        sendAndRefresh(api.apiV2.subscriber.deleteReminder(id), callback)
}
