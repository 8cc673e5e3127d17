/*
 * Packs many small one-argument functions into one class. The integer kind picks a branch, and
 * target carries the object that branch captured, so one instance can serve as a function value
 * for LiveData transforms, listeners and callbacks. Each branch casts the argument and the target
 * to the types it expects, so a kind paired with the wrong target fails with ClassCastException at
 * call time. Many branches map a null input to null, turn failures into DataSourceException values
 * for the owning source, or return Unit when only their side effect matters. Kind 10 creates a
 * kind-11 instance that pairs each result with the correlation it captured.
 */
package app.obrevo

import android.util.Base64
import android.util.Log
import android.view.MotionEvent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ActivityRestarter
import app.callbacks2.TrackDispatcher
import app.datasource.MemoryAwarePagedSource
import app.datasource2.EpgDataSource
import app.datasource2.EpgQuery
import app.datasource2.LivesWithContextDataSource
import app.datasource2.PacketsDataSource
import app.datasource2.RoamingInfoDataSource
import app.datasource2.SubscriberActionRunnable
import app.datasource2.SubscriberCatalogSource
import app.datasource2.SubscriberContextDataSource
import app.datasource2.SubscriberContextPagedSource
import app.datasource2.SubscriberDataSource
import app.datepicker.DateItem
import app.dispatch.DispatchRunnable
import app.dispatch3.DeferredTask2
import app.epg.EpgSectionViewHolder
import app.connectivity.ScheduledJobRunner
import app.livedata.PreemptiveDelayedLiveData
import app.livedata.TimeOffset
import app.livedata.ValueLiveData
import app.livedata.mapNotNull
import app.media2.PlayerTracks
import app.media2.toLocale
import app.network2.NetworkStateInitTask
import app.network2.NetworkStateListenerImpl
import overlay.PlayerOverlayController
import app.params.RequestParams
import app.params.setLanguages
import app.params.trackList
import app.playnow.callbacks.EncryptedStore
import app.playnow.callbacks.ErrorAwareSource
import app.playnow.callbacks.ProductsColorsSource
import app.playnow.callbacks.SerializedCache
import app.playnow.callbacks.key
import app.rating.RemoteRateThresholds
import app.ui.binding.PagedListHolder
import app.ui.binding.PagedListBoundItem
import viewholders.GroupViewHolder
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.exception.NotLoggedInException
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId
import com.belmenix.playnow.api.v2.roaming.dto.MccMncEncodedMessage
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import com.belmenix.playnow.model.domain.live.ObreVo
import com.belmenix.playnow.play.network.dto.PlayNetworkCorrelation
import kotlinx.serialization.SerializationException
import okhttp3.Cookie
import okhttp3.HttpUrl

/** Single function class whose behaviour is chosen by [kind]; [target] is the captured value. */
class SwitchFunction(
    val kind: Int,
    val target: Any?,
) : (Any?) -> Any? {

    /**
     * Kinds 0 to 28 have their own branches. Any other value, including negative ones, falls to
     * the else branch and is treated as a paging callback.
     */
    override fun invoke(p1: Any?): Any? =
        when (kind) {
            // Forwards the ObreVo to the holder's filterListener and returns Unit. Nothing happens
            // while the listener is null.
            0 -> {
                val filter = p1 as ObreVo
                val holder = target as EpgListHolder
                holder.filterListener?.invoke(filter)
                Unit
            }
            1 -> {
                val encoded = p1 as String?
                if (encoded == null) {
                    null
                } else {
                    val result = try {
                        // Malformed input is caught below and reported on the source's errors
                        // LiveData, and the result is null. A bad string therefore yields no value
                        // instead of an exception, and postValue lets this run off the main
                        // thread.
                        Base64.decode(encoded, 0)
                    } catch (e: IllegalArgumentException) {
                        val source = target as ErrorAwareSource
                        source.errors.postValue(DataSourceException(source, e))
                        null
                    }
                    result
                }
            }
            2 -> {
                val store = target as EncryptedStore
                val bytes = p1 as ByteArray?
                if (bytes == null) {
                    null
                } else {
                    val result = try {
                        // Any Exception from decrypt is caught, not only one specific type. It is
                        // turned into a DataSourceException on the store's result LiveData, and
                        // the output is null.
                        store.decrypt(bytes)
                    } catch (e: Exception) {
                        store.result.postValue(DataSourceException(store, e))
                        null
                    }
                    result
                }
            }
            3 -> {
                val cache = target as SerializedCache<*>
                val serialized = p1 as String?
                if (serialized == null) {
                    null
                } else {
                    val result = try {
                        // Only SerializationException is caught here. Any other exception thrown
                        // by decode propagates to the caller.
                        cache.decode(serialized)
                    } catch (e: SerializationException) {
                        cache.liveData.postValue(
                            DataSourceException(
                                cache,
                                e
                            )
                        )
                        null
                    }
                    result
                }
            }
            4 -> {
                val map = p1 as Map<*, *>?
                if (map == null) {
                    null
                } else {
                    // The copy keeps the input's iteration order and leaves the caller's map
                    // untouched. Removing a target key that is absent changes nothing. Example:
                    // {a=1, b=2} with target a gives {b=2}.
                    val remaining = LinkedHashMap<Any?, Any?>(map)
                    remaining.remove(target)
                    // Size 0 returns the shared empty map and size 1 returns a read-only copy.
                    // Larger results return the mutable LinkedHashMap itself.
                    val result = when (remaining.size) {
                        0 -> emptyMap()
                        1 -> remaining.toMap()
                        else -> remaining
                    }
                    result
                }
            }
            5 -> {
                val map = p1 as Map<Any?, Any?>?
                val entry = target as Pair<Any?, Any?>
                // Adds the captured pair, replacing any existing value for its key. map + entry
                // builds a new map, so the input is not modified, and a null input yields a
                // one-entry map. Example: {a=1} with a to 2 gives {a=2}.
                if (map != null) {
                    map + entry
                } else {
                    mapOf(entry)
                }
            }
            6 -> {
                val map = p1 as Map<Any?, Any?>?
                if (map == null) {
                    null
                } else {
                    // Looks up the value stored under the source's key. A null map and a missing
                    // key both give null.
                    map[(target as ProductsColorsSource).key]
                }
            }
            7 -> {
                val activated = p1 as Boolean?
                val thresholds = target as RemoteRateThresholds
                // Only an explicit true triggers fetchThresholds. False and null both just log and
                // return Unit.
                if (activated == true) {
                    AppLogger.warn(
                        "acme.RemoteConfRateThresh",
                        "Propagate fetched and activated values", null
                    )
                    thresholds.fetchThresholds()
                } else {
                    AppLogger.warn(
                        "acme.RemoteConfRateThresh",
                        "Not re-applying previously fetched and activated", null
                    )
                }
                Unit
            }
            8 -> {
                val error = p1 as DataSourceException?
                if (error == null) {
                    null
                } else {
                    // A non-null error is wrapped again together with the paged source. A null
                    // input, meaning no error, stays null.
                    DataSourceException(target as MemoryAwarePagedSource, error)
                }
            }
            9 -> {
                val item = p1 as EpgItem
                target as EpgDataSource
                // Builds a query for the item's since-to-till span, for the live id derived from
                // its stbRank and safeLiveId.
                EpgQuery(
                    ActivityRestarter.liveIdsOf(RankLiveId(item.stbRank, item.safeLiveId)),
                    item.since,
                    item.till,
                )
            }
            10 -> {
                val correlation = p1 as PlayNetworkCorrelation?
                val source = target as RoamingInfoDataSource
                // Resolves a data source for the correlation, or null when there is no
                // correlation. The result is published to mutableInfo before the returned LiveData
                // is chosen.
                val dataSource =
                    if (correlation == null) {
                        null
                    } else {
                        source.correlationSource(correlation)
                    }
                source.mutableInfo.value = dataSource
                // Without a source, the caller gets a LiveData fixed at null. Otherwise the source
                // is refreshed first, and its data is mapped through a kind-11 function that
                // carries this correlation.
                if (dataSource == null) {
                    ValueLiveData(
                        (null as MccMncEncodedMessage?)
                    )
                } else {
                    dataSource.refresh()
                    dataSource.data.mapNotNull(SwitchFunction(11, correlation))
                }
            }
            11 -> {
                // A null message maps to null. Otherwise it returns Pair(correlation, message),
                // where the correlation itself may be null.
                val message = p1 as MccMncEncodedMessage?
                if (message == null) {
                    null
                } else {
                    (target as PlayNetworkCorrelation?) to message
                }
            }
            12 -> {
                // Splits a Result. The success value, or null on failure, goes to
                // subscriberContext. The failure, or null on success, goes to mutableStatus as a
                // DataSourceException.
                val result = p1 as Result<SubscriberContext>
                val source = target as SubscriberContextDataSource
                source.subscriberContext.value = result.getOrNull()
                val error = result.exceptionOrNull()
                source.mutableStatus.value = if (error == null) {
                    null
                } else {
                    DataSourceException(source, error)
                }
                Unit
            }
            13 -> {
                val result = p1 as Result<*>
                val source = target as SubscriberDataSource
                // Same split as kind 12, but in the opposite order: status is assigned before
                // subscriber.
                val error = result.exceptionOrNull()
                source.status.value = if (error == null) {
                    null
                } else {
                    DataSourceException(source, error)
                }
                source.subscriber.value = result.getOrNull()
                Unit
            }
            14 -> {
                val context = p1 as SubscriberContext?
                val source = target as SubscriberContextPagedSource
                // Combines the source's own subscriberId with the context's price strategy ids and
                // active wallet. A null context passes null for both of the latter.
                val subscriberId = source.subscriberId
                val priceStrategyIds = context?.priceStrategyIds
                val activeWallet = context?.activeWallet
                source.dependency(subscriberId, priceStrategyIds, activeWallet)
            }
            15 -> {
                val error = p1 as DataSourceException?
                val source = target as LivesWithContextDataSource
                // A null input means no error and stays null. Otherwise the error is wrapped with
                // this source.
                if (error == null) {
                    null
                } else {
                    DataSourceException(source, error)
                }
            }
            16 -> {
                val error = p1 as DataSourceException?
                val source = target as PacketsDataSource
                if (error == null) {
                    null
                } else {
                    // When the login LiveData's value is not exactly true (false or not yet set),
                    // the reported cause becomes NotLoggedInException instead of the incoming
                    // error.
                    val cause =
                        if (source.playNowApi.isLoggedIn().value == true) {
                            error
                        } else {
                            NotLoggedInException()
                        }
                    DataSourceException(source, cause)
                }
            }
            17 -> {
                val source = target as SubscriberCatalogSource
                p1 as PagedList<*>?
                synchronized(source) {
                    if (source.awaitingFullLoad) {
                        val fullyLoaded = source.isFullyLoaded
                        if (fullyLoaded) {
                            Log.d(
                                "acme.UserVouchersRepo",
                                "onSuccessfulResponse: isFullyLoaded=$fullyLoaded, ending"
                            )
                            source.awaitingFullLoad = false
                        } else {
                            Log.d(
                                "acme.UserVouchersRepo",
                                "onSuccessfulResponse: isFullyLoaded=$fullyLoaded, calling loadAllData"
                            )
                            val loadAllTask = SubscriberActionRunnable(
                                source,
                                2
                            )
                            ActivityRestarter.runOnMain(loadAllTask)
                        }
                    }
                }
                Unit
            }
            18 -> {
                val position = p1 as Int
                val holder = target as GroupViewHolder
                // Calls the holder's placeholder with its current state and the given position.
                // Nothing happens when placeholder is null.
                val callback = holder.placeholder
                if (callback != null) {
                    callback(holder.state, position)
                }
                Unit
            }
            19 -> {
                val cookie = p1 as Cookie
                val url = target as HttpUrl
                // Returns whether the cookie applies to the captured URL, using OkHttp's domain,
                // path and secure-flag matching.
                cookie.matches(url)
            }
            20 -> {
                val time = p1 as Long
                val offset = target as TimeOffset
                // Shifts a timestamp by the captured offset. Example: 1000 with offset -200 gives
                // 800. Long addition wraps silently on overflow.
                time + offset.offset
            }
            21 -> {
                val value = p1
                val liveData = target as PreemptiveDelayedLiveData
                // Debounce: each new value cancels the pending task, interrupting it if it is
                // already running, and schedules a fresh one after the configured delay. Only the
                // last value that arrives within the delay window reaches a DispatchRunnable.
                liveData.future?.cancel(true)
                val task = DispatchRunnable(10, liveData, value)
                liveData.future = liveData.executor.schedule(
                    task,
                    liveData.delay,
                    liveData.delayTimeUnit
                )
                Unit
            }
            22 -> {
                val available = p1 as Boolean?
                if (available != null) {
                    val isAvailable = available
                    val listener = target as NetworkStateListenerImpl
                    // Only when the network is available and a sink is set: the sink is cast to
                    // ScheduledJobRunner, and an init task wrapped in DeferredTask2 is posted to
                    // the main thread.
                    if (isAvailable) {
                        val sink = listener.sink
                        if (sink != null) {
                            val initTask =
                                NetworkStateInitTask(
                                    listener,
                                    1
                                )
                            val runner = sink as ScheduledJobRunner
                            val deferredTask = DeferredTask2(
                                17,
                                runner,
                                initTask
                            )
                            ActivityRestarter.runOnMain(deferredTask)
                        }
                    }
                    listener.scheduleRecheck()
                }
                Unit
            }
            23 -> {
                val event = p1 as MotionEvent
                val controller = target as PlayerOverlayController
                // Touches inside the overlay run the tap callback, and all other touches run the
                // hide callback. The branch returns true in both cases.
                if (controller.playerOverlay.isTouchInside(event)) {
                    controller.onTapCallback?.invoke()
                } else {
                    controller.onHideCallback?.invoke()
                }
                true
            }
            24 -> {
                val dates = p1 as List<DateItem>?
                val selectedDate = target as DateItem
                // Marks as selected exactly the entries whose local date has the same epoch day as
                // the selected date, and clears all others. The same list instance is returned
                // after being changed in place, and a null list stays null.
                dates?.forEach {
                    it.selected = it.date.toLocalDate().toEpochDay() == selectedDate.date.toLocalDate().toEpochDay()
                }
                dates
            }
            25 -> {
                val epg = p1 as ComplexEpg?
                val liveData = target as MutableLiveData<ComplexEpg?>
                // postValue hands the value to the main thread later, so this can be called from
                // any thread. If several values are posted before delivery, only the last one is
                // seen.
                liveData.postValue(epg)
                Unit
            }
            26 -> {
                val ld = target as TrackDispatcher
                // Stores the argument as the dispatcher's callback only when its target is a
                // LiveData currently holding a non-null value. Otherwise the argument is dropped.
                if ((ld.target as? LiveData<*>)?.value != null) ld.callback = p1
                Unit
            }
            27 -> {
                val p = p1 as RequestParams
                val tracks = target as PlayerTracks?
                val lang = tracks?.toLocale()?.language
                if(lang != null) p.setLanguages(arrayOf(lang)) else p.setLanguages(arrayOf())
                if (tracks != null) p.trackList = tracks.trackList
                Unit
            }
            28 -> {
                val position = p1 as Int
                val holder: EpgSectionViewHolder = target as EpgSectionViewHolder
                // Forwards the clicked position to onItemClick when one is set.
                holder.onItemClick?.invoke(position)
                Unit
            }
            else -> {
                // Wraps the page number in a PagedListBoundItem for the holder's pagingListener,
                // if one is set.
                val page = p1 as Int
                val holder = target as PagedListHolder
                holder.pagingListener?.invoke(PagedListBoundItem(page))
                Unit
            }
        }
}
