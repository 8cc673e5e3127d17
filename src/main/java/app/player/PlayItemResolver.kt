/*
 * Turns a product digest, an EPG item or a channel rank into a PlayItem and hands it to a result
 * callback, either at once or after a data source loads. play() branches on the entity type: VOD
 * types go through the bookmark load, EPG items and serials go through keyed lookups, and lives go
 * through the cached channel list with a refresh as fallback. The channel-based paths read the
 * current value of livesDataSource first and refresh only when the wanted digest is not in it. The
 * EPG paths end in resolveEpgItem, which picks catch-up, live or failure by the item's time
 * window.
 */
package app.player

import app.datasource.DataSource
import app.datasource.KeyedDataSource
import app.functions.ResultCallback
import app.rating.SwitchedLambda
import app.talvovex.NdcaStore
import app.talvovex.PlaybackRules
import app.playnow.callbacks.PlayNowResultCallback
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.bookmarks.Bookmark
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.LiveProduct
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.common.dto.VodEpisodeDigest
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId
import com.belmenix.playnow.api.v2.common.dto.interfaces.IEpgItem
import com.belmenix.playnow.player.entity.Metadata
import com.belmenix.playnow.player.entity.PlayItem
import kotlin.jvm.internal.Ref
import org.threeten.bp.Instant
import com.bumptech.glide.d_2

/**
 * Resolves a [ProductDigest] into a [PlayItem].
 *
 * The path is picked by the product type (Live, VOD, EPG); the data sources
 * needed for it are queried and the result is passed to the callback.
 *
 * @property playNowApi Used to check whether the user is logged in.
 * @property bookmarkDataSource Source of the user's bookmarks.
 * @property epgItemsDataSource Source of EPG items.
 * @property vodSerialsDataSource Source of VOD serials.
 * @property livesDataSource Source of the [SpecLiveDigest] list of live channels.
 * @property ndcaPacketsDataSource Looks up the NDCA flag of a live channel.
 */
class PlayItemResolver(
    val playNowApi: PlayNowApi,
    val bookmarkDataSource: DataSource,
    val epgItemsDataSource: KeyedDataSource,
    val vodSerialsDataSource: KeyedDataSource,
    val livesDataSource: DataSource,
    val ndcaPacketsDataSource: NdcaStore,
) {
    /**
     * Converts a [ProductDigest] into player [Metadata]
     */
    fun ProductDigest.toMetadata(): Metadata {
        // Nulls are dropped from each billboard's image list before the choice, and imageUrl is
        // null when getBestGenericImage finds no image.
        val imageUrl = billboards.mapValues { it.value.filterNotNull() }.getBestGenericImage()?.url
        return Metadata(title, imageUrl, rating)
    }

    /**
     * Loads the user's bookmarks; a logged-out user gets an empty map.
     */
    fun loadBookmarks(onLoaded: ResultCallback) {
        // Only an explicit false skips the load; a null login value goes on to the bookmark source
        // like a logged-in user.
        val result = playNowApi.isLoggedIn().value
        if (result == false) {
            val bookmarks = emptyMap<Long, Bookmark>()
            onLoaded(Result.success(bookmarks))
            return
        }

        d_2.T(bookmarkDataSource, onLoaded)
        bookmarkDataSource.refresh()
    }

    /**
     * Determines how to handle selecting a product and dispatches the resolution.
     *
     * Types that cannot be played are passed to the callback as failures.
     */
    fun play(productDigest: ProductDigest, withResumeDialog: Boolean, callback: ResultCallback) {
        // Only a LiveProduct with a liveId gets a looked-up NDCA flag; any other product, or a
        // null flag, yields false.
        val isNdca = (productDigest as? LiveProduct)?.liveId?.let { liveId ->
            ndcaPacketsDataSource.findFlag(liveId.toLong())
        } ?: false

        // Every branch below reports through this one wrapper, which is built from the caller's
        // callback and the digest.
        val playItemResult = SwitchedLambda(callback, this, productDigest, 4)

        when (productDigest.type) {
            EntityType.PACKET, EntityType.SECTION, EntityType.BANNER,
            EntityType.PRICE_STRATEGY, EntityType.SPECIAL, EntityType.ICON -> {
                val type = productDigest.type
                val failure = Result.failure<PlayItem>(IllegalArgumentException("Cannot play a $type"))
                playItemResult(failure)
            }
            EntityType.UNKNOWN -> {
                val failure = Result.failure<PlayItem>(IllegalArgumentException("Cannot play an unknown type - not defined"))
                playItemResult(failure)
            }
            // Plain VOD and TVOD products never offer the resume dialog; only VOD_EPISODE below
            // passes the caller's withResumeDialog through.
            EntityType.TVOD,
            EntityType.VOD,
            EntityType.TVOD_INGEST,
            EntityType.VOD_INGEST -> {
                loadBookmarks(PlayItemLoader(
                    playItemResult,
                    false,
                    productDigest.entityId,
                    Video.Type.MOVIE,
                    isNdca
                ))
            }
            EntityType.VOD_EPISODE -> {
                loadBookmarks(PlayItemLoader(
                    playItemResult,
                    withResumeDialog,
                    productDigest.entityId,
                    Video.Type.MOVIE,
                    isNdca
                ))
            }
            EntityType.EPG_ITEM,
            EntityType.EPG_ITEM_INGEST -> {
                // The instant is taken once at dispatch, so resolveEpgItem later judges the item's
                // window against the time of the request, not the time the load completes.
                val now = Instant.now()
                d_2.Y(
                    epgItemsDataSource,
                    productDigest.entityId,
                    IdSelector(productDigest.entityId, 1),
                    EpgPlayCallback(playItemResult, productDigest.entityId, this, now)
                )
            }
            EntityType.VOD_SERIAL -> {
                d_2.Y(
                    vodSerialsDataSource,
                    productDigest.entityId,
                    IdSelector(productDigest.entityId, 0),
                    CatalogActionHandler(playItemResult, this, isNdca)
                )
            }
            EntityType.LIVE,
            EntityType.LIVE_INGEST -> {
                // Uses whatever list the source already holds. If that list is null or lacks this
                // channel, the else branch refreshes and LivePlayCallback searches the new list.
                val lives = livesDataSource.data.value as List<SpecLiveDigest>?
                val liveDigest = lives?.find { it.liveId?.toLong() == productDigest.entityId }

                if (liveDigest != null) {
                    // The flag is looked up again from the digest's own liveId instead of reusing
                    // the isNdca computed above.
                    val ndcaFlag = ndcaPacketsDataSource.findFlag(liveDigest.liveId!!.toLong())

                    val playItem = PlayItem(
                        productId = productDigest.entityId,
                        videoType = Video.Type.LIVE,
                        playNetworkProviderLimited = ndcaFlag ?: false,
                        rankLiveId = liveDigest.rankLiveId,
                        dai = liveDigest.dai
                    )

                    playItemResult(Result.success(playItem))
                } else {
                    d_2.T(livesDataSource, LivePlayCallback(playItemResult, productDigest.entityId, this))
                    livesDataSource.refresh()
                }
            }
            else -> playItemResult(Result.failure<PlayItem>(IllegalArgumentException("Cannot play a ${productDigest.type}")))
        }
    }

    /**
     * Chooses the PlayItem by the item's window at currentTime. An ended item plays as EPG_ITEM
     * under its own entityId, an item not yet started fails with "Future item", and a running item
     * plays as LIVE under its channel's liveId. For example, an item for which hasEnded is false
     * and hasStarted is true takes the else branch and needs a non-null liveId. The callback is
     * invoked once with the result.
     */
    fun resolveEpgItem(
        epgItem: IEpgItem,
        digest: SpecLiveDigest?,
        currentTime: Instant,
        callback: (Result<*>) -> Any?,
    ) {
        val result = when {
            epgItem.hasEnded(currentTime) -> {
                // NDCA first tries the digest's liveId. It falls back to the item's own liveId
                // when the digest is null or its flag is unknown, and finally to false.
                val isNdca = digest?.let { ndcaPacketsDataSource.findFlag(it.liveId!!) }
                    ?: epgItem.liveId?.let { ndcaPacketsDataSource.findFlag(it.toLong()) }
                    ?: false

                val playItem = PlayItem(
                    productId = epgItem.entityId,
                    videoType = Video.Type.EPG_ITEM,
                    playNetworkProviderLimited = isNdca,
                    metadata = epgItem.toMetadata(),
                    epgTimeRange = epgItem.since to epgItem.till,
                    rankLiveId = epgItem.rankLiveId,
                    dai = digest?.dai
                )

                Result.success(playItem)
            }
            !epgItem.hasStarted(currentTime) -> {
                Result.failure<PlayItem>(RuntimeException("Future item"))
            }
            else -> {
                val liveId = epgItem.liveId!!.toLong()

                val isNdca = digest?.let { ndcaPacketsDataSource.findFlag(it.liveId!!) }
                    ?: epgItem.liveId?.let { ndcaPacketsDataSource.findFlag(it.toLong()) }
                    ?: false

                val playItem = PlayItem(
                    productId = liveId,
                    videoType = Video.Type.LIVE,
                    playNetworkProviderLimited = isNdca,
                    metadata = epgItem.toMetadata(),
                    epgTimeRange = epgItem.since to epgItem.till,
                    rankLiveId = epgItem.rankLiveId,
                    dai = digest?.dai
                )

                Result.success(playItem)
            }
        }

        callback(result)
    }

    /**
     * Looks up the channel digest for the item's rankLiveId so that resolveEpgItem can add dai and
     * the digest's NDCA flag.
     */
    fun playEpgItem(epgItem: IEpgItem, currentTime: Instant, callback: (Result<*>) -> Any?) {
        val rankLiveId = epgItem.rankLiveId

        // A WRONG rank has no channel to match, so the item resolves at once without a digest: dai
        // stays null and NDCA comes from the item's liveId.
        if (rankLiveId == RankLiveId.WRONG) {
            resolveEpgItem(epgItem, null, currentTime, callback)
            return
        }

        // Shared with the callback below, which may fill it in
        val targetDigest = Ref.ObjectRef<SpecLiveDigest?>()
        val rankList = livesDataSource.data.value as List<SpecLiveDigest>?
        targetDigest.element = rankList?.find { it.rankLiveId == rankLiveId }

        if (targetDigest.element != null) {
            resolveEpgItem(epgItem, targetDigest.element, currentTime, callback)
        } else {
            // Resolves once the refreshed list is in, with the digest found in it. While that is
            // null (a failed load, or no such channel), isDai is null and NDCA falls back to the
            // item's liveId.
            d_2.T(livesDataSource) {
                PlayNowResultCallback(13, targetDigest, rankLiveId)(it)
                resolveEpgItem(epgItem, targetDigest.element, currentTime, callback)
            }
            livesDataSource.refresh()
        }
    }

    /**
     * Resolves a channel by rank. When the digest is cached, the PlayItem is built at once with
     * productId taken from rankLiveId.liveId; otherwise the source is refreshed and the callback
     * is handed on through SwitchedLambda with this rank.
     */
    fun playLiveByRank(rankLiveId: RankLiveId, callback: (Result<*>) -> Any?) {
        val lives = livesDataSource.data.value as List<SpecLiveDigest>?
        val liveDigest = lives?.find { it.rankLiveId == rankLiveId }

        if (liveDigest != null) {
            val isNdca = ndcaPacketsDataSource.findFlag(liveDigest.liveId!!) ?: false
            val playItem = PlayItem(rankLiveId.liveId, Video.Type.LIVE, isNdca, rankLiveId = liveDigest.rankLiveId, dai = liveDigest.dai)
            callback(Result.success(playItem))
        } else {
            d_2.T(livesDataSource, SwitchedLambda(callback, rankLiveId, this, 6))
            livesDataSource.refresh()
        }
    }

    fun playTrailer(productDigest: ProductDigest, callback: ResultCallback) {
        val isNdca = (productDigest as? LiveProduct)?.liveId?.let { liveId ->
            ndcaPacketsDataSource.findFlag(liveId.toLong())
        } ?: false

        // A trailer always succeeds. The map step only adds metadata from the digest, so copy
        // keeps the productId and NDCA flag set here.
        Result.success(
            PlayItem(
                productId = productDigest.entityId,
                videoType = Video.Type.TRAILER,
                playNetworkProviderLimited = isNdca
            )
        ).map {
            it.copy(metadata = productDigest.toMetadata())
        }.let { callback(it) }
    }

    companion object {
        /**
         * Returns the first episode whose play time is not within the limit of its duration,
         * falling back to the first episode of the sequence.
         */
        fun findResumeEpisode(
            arrayList: ArrayList<VodEpisodeDigest>,
            map: Map<Long, Bookmark>,
        ): WatchedEpisode? {
            // The sequence is lazy: each episode is mapped to a WatchedEpisode only when the loop
            // pulls it, and the fallback below maps the first episode a second time.
            val itemsSequence = arrayList.asSequence().map(MapLookupFunction<VodEpisodeDigest, WatchedEpisode>(0, map))

            val iterator = itemsSequence.iterator()
            var resumeEpisode: WatchedEpisode? = null

            while (iterator.hasNext()) {
                val watched = iterator.next()
                val bookmark = watched.bookmark

                // An episode with no bookmark passes a null playTime to the limit check.
                val playTime = bookmark?.playTime

                if (!PlaybackRules.isWithinLimit(playTime, watched.episode.duration)) {
                    resumeEpisode = watched
                    break
                }
            }

            // Example: for episodes A, B and C, where the check holds for A but not for B, B is
            // returned. If the check holds for all three, A is returned, and an empty list gives
            // null.
            return resumeEpisode ?: itemsSequence.firstOrNull()
        }
    }
}
