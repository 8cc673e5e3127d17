/*
 * Turns catalog entities (products, recordings, rentals, trailers, lives, EPG programmes and
 * series) into PlayItem values for the player, answering through a callback that takes a
 * Result<PlayItem>. The public entry points lead into a few private resolvers. Movies get their
 * resume position from bookmarks, and EPG programmes are sorted against a point in time into
 * catch-up or live. Lives, EPG items and series are looked up in their data sources, and a series
 * plays the first unwatched episode in season order. Cached live lists are used when present;
 * otherwise a listener is registered with poll or pollNext and refresh() is then called. Bookmarks
 * are loaded only when the API does not report the user as logged out.
 */
package com.belmenix.playnow.player

import com.belmenix.playnow.api.v2.bookmarks.Bookmark
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.PartitionedDataSource
import com.belmenix.common.data.source.poll
import com.belmenix.common.data.source.pollNext
import com.belmenix.common.data.source.retrieve
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.Epg
import com.belmenix.playnow.api.v2.common.dto.LiveItem
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.common.dto.VodDigest
import com.belmenix.playnow.api.v2.common.dto.VodEpisodeDigest
import com.belmenix.playnow.api.v2.common.dto.VodSeason
import com.belmenix.playnow.api.v2.common.dto.VodSerial
import com.belmenix.playnow.api.v2.common.dto.primaryImage
import com.belmenix.playnow.api.v2.subscriber.dto.Rental
import com.belmenix.playnow.model.isWatchedUntil
import com.belmenix.playnow.player.entity.Metadata
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.exception.ItemNotFoundException
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import live.LiveId
import org.threeten.bp.Instant

/**
 * Holds no state of its own: the bookmark map is keyed by product id, EPG items are fetched per
 * list of ids, serials per series id, and lives come as one list.
 */
internal class PlayItemResolver(
    val playNowApi: PlayNowApi,
    val bookmarkDataSource: DataSource<Map<Long, Bookmark>>,
    val epgItemsDataSource: PartitionedDataSource<List<Epg>, List<Long>>,
    val vodSerialsDataSource: PartitionedDataSource<Map<Long, VodSerial>, Long>,
    val livesDataSource: DataSource<List<LiveItem>>
) {

    /**
     * The bookmark is looked up by productId, not by recording id. A failed bookmark load only
     * leaves position null, while a failed EPG lookup fails the whole result.
     */
    fun resolveRecording(recordItem: RecordItem, callback: (Result<PlayItem>) -> Unit) =
        resolveEpgItemById(recordItem.productId) { itemResult ->
            loadBookmarks { bookmarksResult ->
                callback(
                    itemResult.map { item ->
                        item.copy(
                            id = recordItem.id,
                            type = Video.Type.RECORDING,
                            position = bookmarksResult.getOrNull()?.get(recordItem.productId)?.position
                        )
                    }
                )
            }
        }

    /**
     * The when is the expression body, so the compiler requires every EntityType constant to be
     * covered; adding a constant forces a branch here.
     */
    private fun resolveByType(
        entityType: EntityType,
        id: Long,
        playNetworkLimited: Boolean,
        callback: (Result<PlayItem>) -> Unit
    ) = when (entityType) {

        // Types that are not playable fail at once, synchronously, without touching any data
        // source.
        EntityType.PACKET,
        EntityType.SECTION,
        EntityType.BANNER,
        EntityType.PRICE_STRATEGY,
        EntityType.SPECIAL ->
            callback(Result.failure(IllegalArgumentException("Cannot play a $entityType")))

        // All VOD flavours become a MOVIE whose position comes from the bookmark with the same
        // product id.
        EntityType.TVOD,
        EntityType.VOD,
        EntityType.TVOD_INGEST,
        EntityType.VOD_INGEST ->
            resolveMovie(
                productId = id,
                type = Video.Type.MOVIE,
                playNetworkLimited = playNetworkLimited,
                callback = callback
            )

        // A single episode is played as itself with its own bookmark, not through the series logic
        // that picks the next unwatched episode.
        EntityType.VOD_EPISODE ->
            resolveMovie(
                productId = id,
                type = Video.Type.MOVIE,
                playNetworkLimited = playNetworkLimited,
                callback = callback
            )

        // Instant.now() is the moment used to decide whether the programme is catch-up, live or
        // still in the future.
        EntityType.EPG_ITEM,
        EntityType.EPG_ITEM_INGEST ->
            resolveEpgItemById(
                id = id,
                instant = Instant.now(),
                callback = callback
            )

        // The id is a series id; the result is whichever episode getFirstUnwatchedEpisode chooses.
        EntityType.VOD_SERIAL ->
            resolveSeries(
                seriesId = id,
                callback = callback
            )

        // Both live types match on liveItemId in the lives list.
        EntityType.LIVE,
        EntityType.LIVE_INGEST ->
            resolveLive(
                productId = id,
                callback = callback
            )
    }

    /**
     * A null playNetworkLimited on the digest counts as false, and a failed result passes through
     * map unchanged.
     */
    fun resolveProduct(
        productDigest: ProductDigest,
        callback: (Result<PlayItem>) -> Unit
    ) = resolveByType(
        entityType = productDigest.type,
        id = productDigest.id,
        playNetworkLimited = productDigest.playNetworkLimited ?: false
    ) { itemOrNull ->
        callback(
            itemOrNull.map { item ->
                when (item.status.isLimited()) {
                    // When isLimited() is false, the item keeps whatever metadata the type
                    // resolver gave it.
                    false -> item
                    // When isLimited() is true, the metadata is replaced with the digest's title,
                    // primary image and subtitle.
                    true -> item.copy(metadata = productDigest.toMetadata())
                }
            }
        )
    }

    /**
     * Unlike resolveProduct, the digest's metadata is applied to every successful trailer item.
     */
    fun resolveTrailer(productDigest: ProductDigest, callback: (Result<PlayItem>) -> Unit) {
        resolveTrailerById(productDigest.id, productDigest.playNetworkLimited ?: false) { trailerResult ->
            callback(
                trailerResult.map { item ->
                    item.copy(metadata = productDigest.toMetadata())
                }
            )
        }
    }

    /**
     * Completes synchronously with success and no position, so a trailer starts from the beginning
     * and needs no network.
     */
    private fun resolveTrailerById(
        id: Long,
        playNetworkLimited: Boolean,
        callback: (Result<PlayItem>) -> Unit
    ) = callback(
        Result.success(
            PlayItem(
                productId = id,
                videoType = Video.Type.TRAILER,
                playNetworkProviderLimited = playNetworkLimited
            )
        )
    )

    /**
     * Looks the live up by liveItemId, first in the cached list and then in a refreshed one.
     */
    private fun resolveLive(
        productId: Long,
        callback: (Result<PlayItem>) -> Unit
    ) {
        // Answer right away when the live is already in the cached list
        val liveItem = livesDataSource
            .data
            .value
            ?.firstOrNull { it.liveItemId == productId }
            ?.let { digest ->
                callback(
                    Result.success(
                        PlayItem(
                            productId = productId,
                            videoType = Video.Type.LIVE,
                            playNetworkProviderLimited = digest.playNetworkLimited ?: false,
                            channelId = digest.channelId
                        )
                    )
                )
                // Returning the digest makes liveItem non-null exactly when the callback has
                // already been called.
                digest
            }

        // Stops here so the cached answer is not followed by a second callback from the poll path.
        if (liveItem != null) return

        // A failed load or a missing live still yields success, with playNetworkProviderLimited
        // false and channelId null.
        livesDataSource.poll { listResult ->
            val resultItem = listResult
                .getOrNull()
                ?.firstOrNull { it.liveItemId == productId }

            callback(
                Result.success(
                    PlayItem(
                        productId = productId,
                        videoType = Video.Type.LIVE,
                        playNetworkProviderLimited = resultItem?.playNetworkLimited ?: false,
                        channelId = resultItem?.channelId
                    )
                )
            )
        }
        // The listener is registered before refresh() is called.
        livesDataSource.refresh()
    }

    /**
     * Same flow as resolveLive but matches on liveId, and the PlayItem's productId is
     * rankLiveId.id rather than a liveItemId.
     */
    fun resolveLiveByRankId(
        rankLiveId: LiveId,
        callback: (Result<PlayItem>) -> Unit
    ) {
        // Answer right away when the live is already in the cached list
        val liveItem = livesDataSource
            .data
            .value
            ?.firstOrNull { it.liveId == rankLiveId.id }
            ?.let { digest ->
                callback(
                    Result.success(
                        PlayItem(
                            rankLiveId.id,
                            videoType = Video.Type.LIVE,
                            playNetworkProviderLimited = digest.playNetworkLimited ?: false,
                            channelId = digest.channelId
                        )
                    )
                )
                digest
            }

        if (liveItem != null) return

        livesDataSource.poll { listResult ->
            val resultItem = listResult
                .getOrNull()
                ?.firstOrNull { it.liveId == rankLiveId.id }

            callback(
                Result.success(
                    PlayItem(
                        rankLiveId.id,
                        videoType = Video.Type.LIVE,
                        playNetworkProviderLimited = resultItem?.playNetworkLimited ?: false,
                        channelId = resultItem?.channelId
                    )
                )
            )
        }
        livesDataSource.refresh()
    }

    /**
     * The live digest is looked up only to take its playNetworkLimited flag, which wins over the
     * EPG item's own flag.
     */
    fun resolveEpgItem(
        epgItem: EpgItem,
        currentTime: Instant = Instant.now(),
        callback: (Result<PlayItem>) -> Unit
    ) {
        val liveId = epgItem.liveId
        // With no live id there is nothing to look up, so the EPG item's own flag is used.
        if (liveId == LiveId.empty()) {
            resolveEpgItemAt(epgItem, null, currentTime, callback)
            return
        }

        // The return at the end of the let leaves resolveEpgItem itself, because let is inline;
        // this keeps the refresh path from running.
        livesDataSource
            .data
            .value
            ?.firstOrNull { it.liveId == liveId }
            ?.let { digest ->
                resolveEpgItemAt(epgItem, digest, currentTime, callback)
                return
            }

        // Unlike resolveLive, this path uses pollNext, and a failed or unmatched lookup passes a
        // null digest instead of failing.
        var specLiveDigest: LiveItem? = null
        livesDataSource.pollNext {
            // The inner it is the LiveItem; the outer it is the Result of the list load.
            specLiveDigest = it.getOrNull()?.firstOrNull { it.liveId == liveId }
            resolveEpgItemAt(epgItem, specLiveDigest, currentTime, callback)
        }
        // Called after pollNext so the listener is already registered.
        livesDataSource.refresh()
    }

    /**
     * Inside with(digest), id, start, end, playNetworkLimited and liveItemId refer to the EPG
     * item.
     */
    private fun resolveEpgItemAt(
        digest: EpgItem,
        liveDigest: LiveItem?,
        instant: Instant,
        callback: (Result<PlayItem>) -> Unit
    ) = with(digest) {
        // Ended is checked first, so a finished programme becomes an EPG_ITEM catch-up item; an
        // airing one plays the live stream; anything else fails as a future item.
        when {
            hasEnded(instant) -> callback(
                Result.success(
                    PlayItem(
                        productId = id,
                        videoType = Video.Type.EPG_ITEM,
                        playNetworkProviderLimited = liveDigest?.playNetworkLimited ?: playNetworkLimited ?: false,
                        metadata = toMetadata(),
                        epgTimeRange = start to end,
                        channelId = digest.channelId
                    )
                )
            )
            // An airing item must carry liveItemId; when it is null, !! throws
            // NullPointerException instead of calling back.
            isAiring(instant) -> callback(
                Result.success(
                    PlayItem(
                        productId = liveItemId!!,
                        videoType = Video.Type.LIVE,
                        playNetworkProviderLimited = liveDigest?.playNetworkLimited ?: playNetworkLimited ?: false,
                        metadata = toMetadata(),
                        epgTimeRange = start to end,
                        channelId = digest.channelId
                    )
                )
            )
            else -> callback(Result.failure(RuntimeException("Future item")))
        }
    }

    /**
     * position stays null when the episode has no bookmark, so playback starts at the beginning.
     */
    private fun toPlayItem(watchedEpisode: WatchedEpisode) = PlayItem(
        productId = watchedEpisode.episode.id,
        videoType = Video.Type.MOVIE,
        playNetworkProviderLimited = watchedEpisode.episode.playNetworkLimited ?: false,
        position = watchedEpisode.bookmark?.position,
        metadata = watchedEpisode.episode.toMetadata(),
    )

    /**
     * image is null when the digest has no primary image.
     */
    private fun ProductDigest.toMetadata() = Metadata(
        title = title,
        image = images.primaryImage?.url,
        subtitle = subtitle
    )

    /**
     * Pairs an episode with its bookmark, or null when there is none, so both can be checked
     * together when picking the next episode.
     */
    data class WatchedEpisode(
        val episode: VodEpisodeDigest,
        val bookmark: Bookmark? = null
    )

    /**
     * The map in the result may be null, so callers fall back to an empty map or a null position.
     */
    private fun loadBookmarks(callback: (Result<Map<Long, Bookmark>?>) -> Unit) {
        when (playNowApi.isLoggedIn.value) {
            // When logged out, the callback gets an empty map at once and the bookmark source is
            // not touched; any other login value, null included, loads bookmarks.
            false -> callback(Result.success(emptyMap()))
            else -> bookmarkDataSource.pollNext(callback).also {
                bookmarkDataSource.refresh()
            }
        }
    }

    /**
     * Unlike resolveRecording, a failed bookmark load fails the whole result here. Example: with
     * bookmarks {42 → position 120} and productId 42 the item gets position 120; for any other id
     * it gets null.
     */
    private fun resolveMovie(
        productId: Long,
        type: Video.Type,
        playNetworkLimited: Boolean,
        callback: (Result<PlayItem>) -> Unit
    ) = loadBookmarks { bookmarksResult ->
        callback(
            bookmarksResult.map { bookmarks ->
                PlayItem(
                    productId = productId,
                    videoType = type,
                    playNetworkProviderLimited = playNetworkLimited,
                    position = bookmarks?.get(productId)?.position
                )
            }
        )
    }

    /**
     * Uses the rental's productId together with the flag from its nested product.
     */
    fun resolveRental(rental: Rental, callback: (Result<PlayItem>) -> Unit) {
        resolveMovie(
            productId = rental.productId,
            type = Video.Type.MOVIE,
            playNetworkLimited = rental.product.playNetworkLimited ?: false,
            callback = callback
        )
    }

    /**
     * The caller's metadata replaces whatever the type resolver set, including EPG metadata;
     * failures pass through unchanged.
     */
    fun resolveWithMetadata(
        type: EntityType,
        productId: Long,
        metadata: Metadata,
        playNetworkLimited: Boolean,
        callback: (Result<PlayItem>) -> Unit
    ) = resolveByType(type, productId, playNetworkLimited) { playItemResult ->
        callback(playItemResult.map { it.copy(metadata = metadata) })
    }

    /**
     * The partition is a one-element list, and the predicate picks the item whose id matches.
     */
    private fun resolveEpgItemById(id: Long, instant: Instant = Instant.now(), callback: (Result<PlayItem>) -> Unit) {
        epgItemsDataSource.retrieve(
            partition = listOf(id),
            predicate = { items -> items?.firstOrNull { it.id == id } }
        ) {
            it.fold(onSuccess = { epgItem ->
                    if (epgItem != null) {
                        // Passes the caller's instant along, so ended, airing and future are
                        // judged at that moment.
                        resolveEpgItem(epgItem, instant, callback)
                    } else {
                        // A successful fetch that lacks the id becomes ItemNotFoundException
                        // rather than a generic failure.
                        callback(Result.failure(ItemNotFoundException(id, "Epg item not found: $id")))
                    }
                },
                onFailure = { throwable ->
                    callback(Result.failure(throwable))
                }
            )
        }
    }

    /**
     * Resolves a VOD digest by its seasons, in the same way as a serial.
     */
    private fun resolveVod(vodDigest: VodDigest, callback: (Result<PlayItem>) -> Unit) =
        resolveSeasons(vodDigest.seasons, callback)

    private fun resolveSerial(vodSerial: VodSerial, callback: (Result<PlayItem>) -> Unit) =
        resolveSeasons(vodSerial.seasons, callback)

    /**
     * Sorts seasons by number, then episodes within each season, then concatenates. Example:
     * season 2 with episodes 2 and 1, and season 1 with episodes 3 and 1, give S1E1, S1E3, S2E1,
     * S2E2.
     */
    private fun resolveSeasons(
        seasons: Iterable<VodSeason>,
        callback: (Result<PlayItem>) -> Unit
    ) = seasons
        .sortedBy { it.number }
        .flatMap { season -> season.episodes.sortedBy { it.number } }
        .let { episodes -> resolveEpisodes(episodes, callback) }

    // Falls back to the first episode when every episode has been watched
    private fun getFirstUnwatchedEpisode(
        episodes: Iterable<VodEpisodeDigest>,
        bookmarks: Map<Long, Bookmark>
    ): WatchedEpisode? = episodes.asSequence().map { episode ->
        WatchedEpisode(
            episode = episode,
            bookmark = bookmarks[episode.id]
        )
    }.firstOrNull { watchedEpisode ->
        !watchedEpisode.bookmark?.position.isWatchedUntil(watchedEpisode.episode.duration)
    } ?: episodes.asSequence().map { episode ->
        WatchedEpisode(
            episode = episode,
            bookmark = bookmarks[episode.id]
        )
    }.first()

    /**
     * The serial map is fetched for this id's partition and then indexed by the same id.
     */
    private fun resolveSeries(seriesId: Long, callback: (Result<PlayItem>) -> Unit) {
        vodSerialsDataSource.retrieve(
            partition = seriesId,
            predicate = { it?.get(seriesId) }
        ) {
            it.fold(
                onSuccess = { vodSerial ->
                    if (vodSerial != null) {
                        resolveSerial(vodSerial, callback)
                    } else {
                        // A successful fetch that lacks the series becomes a plain
                        // RuntimeException.
                        callback(Result.failure(RuntimeException("Series not found")))
                    }
                },
                onFailure = { throwable ->
                    callback(Result.failure(throwable))
                }
            )
        }
    }

    private fun resolveEpisodes(
        episodes: Iterable<VodEpisodeDigest>,
        callback: (Result<PlayItem>) -> Unit
    ) {
        // If the episode list is empty, first() inside getFirstUnwatchedEpisode throws
        // NoSuchElementException, and mapCatching turns that into a failed result.
        loadBookmarks { bookmarksResult ->
            callback(
                bookmarksResult.mapCatching { bookmarks ->
                    getFirstUnwatchedEpisode(episodes, bookmarks ?: emptyMap())
                        ?.let { toPlayItem(it) }
                        ?: throw RuntimeException("No playable episodes found")
                }
            )
        }
    }

    companion object {
        /**
         * Constant tag string, reachable as PlayItemResolver.TAG.
         */
        const val TAG = "n7.PlayItemResolver"
    }
}
