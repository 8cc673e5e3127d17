/*
 * A two-argument function object whose fixed kind picks one of many small combining steps, each
 * casting both untyped arguments to the types that branch expects and returning a derived value.
 * The branches join subscriber context, live digests, EPG lists, serial data and records: they
 * filter by access or tenant, flag paid packets, find neighbouring episodes, build and run EPG
 * queries, look up records or reminders by EPG item id, and assemble list items. Many branches
 * give null when an input is null, while some return an empty list, false or true instead. A
 * non-null argument of an unrelated class makes its cast throw.
 */
package app.datasource2

import app.catalog.items.DallaVanItem
import app.catalog.items.UserPacket
import app.items.BannerListItem
import app.items.UserLivesItem
import app.talvovex.PlaybackRules
import app.player.PlaybackController
import bandwidth.BandwidthMeasurement
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.SubscribersPreCheckedCall
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.GenericProduct
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.VodEpisode
import com.belmenix.playnow.api.v2.common.dto.VodSerial
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId
import com.belmenix.playnow.api.v2.player.dto.PlayerConfiguration
import com.belmenix.playnow.api.v2.subscriber.dto.Reminder
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.renderer.RenderItem
import app.sort.IndexedComparator
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime

/**
 * The kind is fixed at construction, so one instance always runs the same branch, and any kind
 * without a branch of its own falls to the record lookup at the end.
 */
class EpgFilterFunction(val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(epgId: Any?, epg: Any?): Any? {
        when (kind) {
            0 -> {
                // Result order follows the keys of the first map, and keys with no product are
                // dropped, so keys 1, 2, 3 with products only for 1 and 3 give two products.
                val data = epgId as Map<*, *>?
                val product = epg as Map<Any?, GenericProduct>?
                return data?.map { product?.get(it.key) }?.filterNotNull()
            }
            1 -> {
                // A null context drops every digest, and a null list gives an empty list rather
                // than null.
                val product = epgId as List<SpecLiveDigest>?
                val context = epg as SubscriberContext?
                return product?.filter { context?.hasAccessTo(it) == true } ?: emptyList<SpecLiveDigest>()
            }
            2 -> {
                val data = epgId as List<PacketDigest>?
                val context = epg as SubscriberContext?
                return data?.map {
                    // A packet counts as paid when any of its statuses is one of the three active
                    // ones, while null statuses count as unpaid.
                    val paid = it.statuses?.any {
                        it in listOf(PacketDigest.Status.ACTIVE, PacketDigest.Status.ACTIVE_HARD, PacketDigest.Status.ACTIVE_ON_ACCOUNT)
                    } ?: false
                    UserPacket(it, paid, context?.tenant)
                }
            }
            3 -> {
                // A stored string wins over the boolean: "true" in any letter case gives true, any
                // other string gives false, and when both are null the result is true.
                val product = epgId as String?
                val subscriber = epg as Boolean?
                AppLogger.d("n7.WidevineL3DS", "sharedPrefs value " + product, null)
                AppLogger.d("n7.WidevineL3DS", "remoteConfig value " + subscriber, null)
                return when {
                    product != null -> product.toBoolean()
                    subscriber != null -> subscriber
                    else -> true
                }
            }
            4 -> {
                // The configuration's timeshift is used first, and the render item's only when the
                // configuration or its timeshift is null.
                val configuration = epgId as PlayerConfiguration?
                val playerData = epg as RenderItem?
                val timeshift = configuration?.timeshift ?: playerData?.timeshift
                // Only the stop values are shifted (back by the live-edge offset); start values are kept
                return timeshift?.copy(
                    stop = timeshift.stop?.let { PlaybackController.MIN_POSITION.subtractFrom(it) as ZonedDateTime },
                    stopTime = timeshift.stopTime?.let { PlaybackController.MIN_POSITION.subtractFrom(it) as Instant })
            }
            5 -> {
                // Returns the second duration minus the first, so 10 s and 30 s give 20 s, or null
                // when either is null.
                val productId = epgId as Duration?
                val menuDuration = epg as Duration?
                return productId?.let { product -> menuDuration?.minus(product) }
            }
            6 -> {
                // Returns the first digest whose rank live id equals the given one, or null.
                val data = epgId as RankLiveId?
                val product = epg as List<SpecLiveDigest>?
                return data?.let { rankLiveId ->
                    product?.find { it.rankLiveId == rankLiveId }
                }
            }
            7 -> {
                val product = epgId as VodEpisode?
                val subscriber = epg as VodSerial?
                return product?.let {
                    vodEpisode ->

                    // Episode that precedes the given one across all sorted seasons
                    subscriber?.seasons?.sortedWith(IndexedComparator(16))?.let {
                        it.flatMap { season ->
                            season.episodes.sortedWith(IndexedComparator(17)).map { episode -> episode to season }
                        }.zipWithNext().firstOrNull { it.second.first.id == vodEpisode.id }?.first?.let { (episode, season) ->
                            episode.also {
                                it.serial = subscriber
                                it.seasonNumber = season.number
                            }
                        }
                    }
                }
            }
            8 -> {
                val product = epgId as VodEpisode?
                val subscriber = epg as VodSerial?
                return product?.let {
                    vodEpisode ->

                    // Episode that follows the given one across all sorted seasons
                    subscriber?.seasons?.sortedWith(IndexedComparator(14))?.let {
                        it.flatMap { season ->
                            season.episodes.sortedWith(IndexedComparator(15)).map { episode -> episode to season }
                        }.zipWithNext().firstOrNull { it.first.first.id == vodEpisode.id }?.second?.let { (episode, season) ->
                            episode.also {
                                it.serial = subscriber
                                it.seasonNumber = season.number
                            }
                        }
                    }
                }
            }
            9 -> {
                // Returns the sum of both durations, or null when either is null.
                val product = epgId as Duration?
                val subscriberDuration = epg as Duration?
                return product?.let { d -> subscriberDuration?.plus(d) }
            }
            10 -> {
                // Entries are sorted first, and each key, read as a Number and widened to Long, is
                // matched to a digest id. Keys without a digest are dropped, and a key that is not
                // a Number makes the cast throw.
                val data = epgId as Map<*, *>?
                val product = epg as List<SpecLiveDigest>?
                return data?.entries?.sortedWith(IndexedComparator(24))?.mapNotNull { entry ->
                    product?.firstOrNull { it.id == (entry.key as Number).toLong() }
                }
            }
            11 -> {
                val product = epgId as Boolean?
                val subscriber = epg as Boolean?
                return SubscribersPreCheckedCall.combineInitSuccess(product, subscriber)
            }
            12 -> {
                val product = epgId as List<*>?
                val context = epg as SubscriberContext?
                return when {
                    // A missing context, the "START" tenant or UPC billing hides the list as an
                    // empty list, and otherwise the list passes through unchanged, null included.
                    context == null || context.tenant == "START" || context.playBillingType == Subscriber.PlayBillingType.UPC -> emptyList<Any?>()
                    else -> product
                }
            }
            13 -> {
                val product = epgId as List<*>?
                val context = epg as SubscriberContext?
                return when {
                    // Same rule as kind 12.
                    context == null || context.tenant == "START" || context.playBillingType == Subscriber.PlayBillingType.UPC -> emptyList<Any?>()
                    else -> product
                }
            }
            14 -> {
                // True only when the flag is true and the collection holds at least one element,
                // so null counts as empty.
                val data = epgId as Boolean?
                val product = epg as Collection<*>?
                return data == true && product.isNullOrEmpty().not()
            }
            15 -> {
                // For each rank live id in the query, takes the first EPG item of its live id that
                // the query matches. Ids with no list or no match are dropped, and a null query
                // gives null.
                val data = epgId as Map<Long, List<ComplexEpg>>?
                val product = epg as EpgQuery?
                return product?.rankLiveIds?.mapNotNull {
                    rankLiveId ->

                    data?.get(rankLiveId.liveId)?.find { product.matches(it) }
                }
            }
            16 -> {
                // Same lookup as kind 15.
                val data = epgId as Map<Long, List<ComplexEpg>>?
                val product = epg as EpgQuery?
                return product?.rankLiveIds?.mapNotNull {
                    rankLiveId ->

                    data?.get(rankLiveId.liveId)?.find { product.matches(it) }
                }
            }
            17 -> {
                // Passes the list through only for a true flag, so false or null gives null.
                val data = epgId as List<*>?
                val product = epg as Boolean?
                return if (product == true) {
                    data
                } else {
                    null
                }
            }
            18 ->{
                // Pairs each digest with the first EPG item of the same live id and skips digests
                // that have none. Order follows the digests, a null digest list gives an empty
                // item, and the result is marked favourite.
                val product = epgId as List<ComplexEpg>?
                val subscriber = epg as List<SpecLiveDigest>?
                val lives = subscriber?.mapNotNull { spec ->
                    val epg = product?.find { it.liveId == spec.liveId }?.let { DallaVanItem(spec, it) }
                    epg
                } ?: emptyList()
                return UserLivesItem(lives = lives, isFavourite = true)
            }
            19 -> {
                // Same pairing as kind 18, but the item is not marked favourite.
                val product = epgId as List<ComplexEpg>?
                val subscriber = epg as List<SpecLiveDigest>?
                val lives = subscriber?.mapNotNull { spec ->
                    val epg = product?.find { it.liveId == spec.liveId }?.let { DallaVanItem(spec, it) }
                    epg
                } ?: emptyList()
                return UserLivesItem(lives = lives, isFavourite = false)
            }
            20 -> {
                val nextEpg = epgId as List<DallaVanItem>?
                val favouriteLives = epg as UserLivesItem?
                return if (nextEpg?.isEmpty() == true) {
                    if (favouriteLives != null) listOf(favouriteLives) else emptyList()
                } else {
                    listOfNotNull(BannerListItem(items = nextEpg ?: emptyList<DallaVanItem>()), favouriteLives)
                }
            }
            21 -> {
                // Builds a query over the distinct rank live ids, using the same instant as both
                // bounds, and gives null when either input is null.
                val product = epgId as List<SpecLiveDigest>?
                val dateTime = epg as ZonedDateTime?
                return product?.let {
                    dateTime?.let { dateTime ->
                        EpgQuery(it.map { it.rankLiveId }.distinct(), dateTime, dateTime)
                    }
                }
            }
            22 -> {
                // Same query building as kind 21.
                val product = epgId as List<SpecLiveDigest>?
                val dateTime = epg as ZonedDateTime?
                return product?.let {
                    dateTime?.let { dateTime ->
                        EpgQuery(it.map { it.rankLiveId }.distinct(), dateTime, dateTime)
                    }
                }
            }
            23 -> {
                val product = epgId as Long?
                val subscriber = epg as BandwidthMeasurement?
                return subscriber
            }
            24 -> {
                // Returns the first record whose EPG id equals the item's id. With a null item the
                // id compared is null.
                val item = epgId as ExtEpgItem?
                val items = epg as Map<Long, RecordItem>?
                val result = items?.values?.firstOrNull { it.epgId == item?.id }
                return result
            }
            25 -> {
                // The limit check is delegated whole, nulls included.
                val duration = epgId as Duration?
                val userCacheQuota = epg as Duration?
                return PlaybackRules.isWithinLimit(duration, userCacheQuota)
            }
            26 -> {
                // Same lookup as kind 24, but over reminders and matched on their EPG item id.
                val item = epgId as ExtEpgItem?
                val items = epg as Map<Long, Reminder>?
                val result = items?.values?.firstOrNull { it.epgItemId == item?.id }
                return result
            }
            27 -> {
                val item = epgId as ExtEpgItem?
                val items = epg as Map<Long, RecordItem>?
                val result = items?.values?.firstOrNull { it.epgId == item?.id }
                return result
            }
            28 -> {
                // True only when the flag is true and a play item exists, so a null flag counts as
                // false.
                val product = epgId as Boolean?
                val subscriber = epg as PlayItem?
                return when {
                    product == true && subscriber != null -> true
                    else -> false
                }
            }
            else -> {
                // Same record lookup as kinds 24 and 27.
                val item = epgId as ExtEpgItem?
                val items = epg as Map<Long, RecordItem>?
                val result = items?.values?.firstOrNull { it.epgId == item?.id }
                return result
            }
        }
    }
}
