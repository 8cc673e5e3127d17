/*
 * Decides asynchronously whether the subscriber may play a PlaybackSource and reports a
 * Result<Boolean> to a callback. checkAccess looks the live product up in the subscriber context
 * through PlayerLookupCallback. If that fails with ProductNotAvailableException, it falls back to
 * checkVodAccess, which takes collection ids from the digest or else from product details.
 * checkCollectionsAccess then matches those ids against the subscriber's available product ids. A
 * cached data source value is used when present; otherwise a handler is passed to d_2.T and the
 * source is refreshed.
 */
package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.exception.ProductNotAvailableException
import com.belmenix.playnow.api.v2.common.dto.ProductDetails
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.Vod
import com.belmenix.playnow.api.v2.common.dto.VodDigest
import com.belmenix.playnow.api.v2.common.dto.VodEpisode
import com.belmenix.playnow.api.v2.common.dto.VodEpisodeDigest
import com.belmenix.playnow.api.v2.common.dto.VodSerial
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import com.belmenix.playnow.dependency.ProductSectionsProvider
import app.datasource.DataSource
import network.NetworkMonitor as NetworkStateProvider
import playback.PlaybackSource
import kotlin.Result
import com.belmenix.common.lifecycle.lastValueOrNull
import com.bumptech.glide.d_2

class PlayerRelatedDataLoader(
    val subscriberContextDataSource: DataSource,
    val productDetailsDataSourceProvider: ProductSectionsProvider,
    val networkStateProvider: NetworkStateProvider,
) {
    /**
     * A source that is not a VodOrSeriesSource resolves to success(false) at once. For example, an
     * EpgRelatedSource with a null liveId reaches this point from checkAccess and yields false.
     */
    fun checkVodAccess(source: PlaybackSource, callback: (Result<Any?>) -> Unit) {
        if (source !is VodOrSeriesSource) {
            callback(Result.success(false))
            return
        }

        val digest = source.productDigest
        val collectionIds = collectionIds(digest)
        // An empty list is handled like null, so the product details are consulted.
        if (!collectionIds.isNullOrEmpty()) {
            checkCollectionsAccess(collectionIds, callback)
        } else {
            // The digest carries no collections, so they are read from the product details.
            val detailsCallback = PlayerDetailsCallback(this, callback, 1)
            val detailsDataSource = productDetailsDataSourceProvider(digest.type, digest.id) as DataSource
            // A details value that is already loaded is used directly, without a refresh.
            val details = detailsDataSource.data.lastValueOrNull() as ProductDetails?
            if (details != null) {
                detailsCallback(Result.success(details))
            } else {
                d_2.T(detailsDataSource) { result -> detailsCallback(result) }
                detailsDataSource.refresh()
            }
        }
    }

    /**
     * Access is granted when any collection id is among availableProductIds. For example,
     * collections [5, 9] against available [9, 12] give true, while null or empty collections
     * always give false.
     */
    fun checkCollectionsAccess(collectionIds: List<Long>?, callback: (Result<Any?>) -> Unit) {
        val dataSource = subscriberContextDataSource
        val subscriberContext = dataSource.data.lastValueOrNull() as SubscriberContext?
        if (subscriberContext != null) {
            val hasAccess = subscriberContext.availableProductIds
                .intersect(collectionIds ?: emptyList())
                .isNotEmpty()
            callback(Result.success(hasAccess))
        } else {
            d_2.T(dataSource) { result ->
                val loadedContext = result.getOrNull() as SubscriberContext?
                if (loadedContext != null) {
                    val hasAccess = loadedContext.availableProductIds
                        .intersect(collectionIds ?: emptyList())
                        .isNotEmpty()
                    callback(Result.success(hasAccess))
                } else {
                    // A failed load of the subscriber context is reported as a failure, not as
                    // false.
                    callback(Result.failure(result.exceptionOrNull() ?: RuntimeException("Unknown exception")))
                }
            }
            dataSource.refresh()
        }
    }

    /**
     * A source without a target live id takes the VOD path with the raw callback, so mode 0's
     * offline rule does not apply to it.
     */
    fun checkAccess(source: PlaybackSource, callback: (Result<Any?>) -> Unit) {
        val networkAwareCallback = PlayerDetailsCallback(this, callback, 0)
        val liveId = source.targetLiveId()
        if (liveId == null) {
            checkVodAccess(source, callback)
            return
        }
        // Without access to the live product, access through the VOD collections is checked.
        val liveAccessCallback: (Result<Any?>) -> Unit = { result ->
            if (result.exceptionOrNull() is ProductNotAvailableException) {
                // The VOD fallback reports through networkAwareCallback, so an I/O failure while
                // offline counts as access here too.
                checkVodAccess(source, networkAwareCallback)
            } else {
                networkAwareCallback(result)
            }
        }
        val lookupCallback = PlayerLookupCallback(liveId, liveAccessCallback)
        val dataSource = subscriberContextDataSource
        // Unlike checkCollectionsAccess, this path ignores any cached subscriber context and
        // always refreshes the source.
        d_2.T(dataSource, lookupCallback)
        dataSource.refresh()
    }

    companion object {
        /**
         * Returns the collection ids of the first VOD type the digest matches, or null for any
         * other digest.
         */
        @JvmStatic
        fun collectionIds(digest: ProductDigest): List<Long>? =
            (digest as? Vod)?.collectionIds
                ?: (digest as? VodDigest)?.collectionIds
                ?: (digest as? VodEpisode)?.collectionIds
                ?: (digest as? VodEpisodeDigest)?.collectionIds
                ?: (digest as? VodSerial)?.collectionIds
    }
}
