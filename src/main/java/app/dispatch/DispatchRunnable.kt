/*
 * Holds a numeric kind and two untyped values, and when run it casts them to the classes that kind
 * expects and does one short job. The jobs are: activating remote rating thresholds, marking
 * products deleted and refetching their bookmarks, logging data problems in candy-point and
 * point-packet lists, updating or dispatching LiveData values, or starting a playback tracking
 * session with an init event. No state is kept between runs, since every input comes from the
 * constructor. The private helpers at the end supply the text joining and the short property names
 * the branches read.
 */
package app.dispatch

import app.datasource2.ResultMapper
import app.dispatch3.BookmarkDataSource
import app.dispatch3.BookmarksResultHandler
import app.livedata.PreemptiveDelayedLiveData
import app.obrevo.SwitchFunction
import app.network.ResultCallback
import app.playnow.callbacks.PlayNowResultCallback
import app.points.CandyPointsDataSource
import app.points.PointPacketsDataSource
import app.rating.CompletionCallback
import app.rating.RemoteRateThresholds
import app.rating.SwitchedLambda
import player.tracking.PlaybackTracker
import player.tracking.TrackingManager
import com.belmenix.playnow.api.v2.candy.CandyPointsDto
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.common.dto.SpecialProduct
import com.belmenix.playnow.api.v2.common.dto.SpecialProductDigest
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.player.renderer.RenderItem
import org.threeten.bp.Duration

/**
 * Runs one of several small tasks, selected by [type], on [target] with [payload].
 */
class DispatchRunnable(val type: Int, val target: Any?, val payload: Any?): Runnable {

    /**
     * Any type without its own branch falls through to the tracking branch. A target or payload of the
     * wrong class throws ClassCastException.
     */
    override fun run() {
        // Types 2, 3, 4, 5, 9 and 10 have their own branches, so types such as 0, 1 or 7 run the
        // tracking code in the else branch.
        when (type) {
            2 -> {
                val remoteConfig = target as com.google.firebase.remoteconfig.FirebaseRemoteConfig
                val remoteRateThresholds = payload as RemoteRateThresholds
                
                // The fetch uses the stored minimum interval (fetchAndActivate). Both the success
                // listener and the failure listener run on the main-thread executor.
                @Suppress("UNCHECKED_CAST")
                val activateTask = remoteConfig.fetchAndActivate() as com.google.android.gms.tasks.Task<Any?>
                val mainThreadExecutor = com.google.android.gms.tasks.TaskExecutors.MAIN_THREAD
                // The thresholds are handed on only through the success path, wrapped with the
                // fetch result. The failure listener gets no reference to them.
                activateTask.addOnSuccessListener(mainThreadExecutor, CompletionCallback(1, SwitchFunction(7, remoteRateThresholds)))
                activateTask.addOnFailureListener(mainThreadExecutor, IndexedCallback(3))
            }
            3 -> {
                // Here the target is the bookmark source and the payload is the product list,
                // which is the reverse of the order used by branches 4 and 5.
                val bookmarkDataSource = target as BookmarkDataSource
                @Suppress("UNCHECKED_CAST")
                val products = payload as List<Any?>
                @Suppress("UNCHECKED_CAST")
                (bookmarkDataSource.deletedIds as MutableSet<Any?>).addAll(products)
                bookmarkDataSource.fetchBookmarksForProducts(
                    products, BookmarksResultHandler(bookmarkDataSource, 2)
                )
            }
            4 -> {
                @Suppress("UNCHECKED_CAST")
                val data = target as List<CandyPointsDto>?
                val pointsDataSource = payload as CandyPointsDataSource
                // A null list logs nothing at all, not even this debug line. An empty list logs
                // only this line, because each filter below then yields nothing and ifEmpty turns
                // that into null.
                if (data != null && data.isEmpty()) {
                    pointsDataSource.logger.d(
                        "app.CandyPointsDataSource", "Data list is empty", null,
                    )
                }

                // This check and the parse check below run independently, so one entry can appear
                // in both log lines.
                if (data != null) {
                    val unknownPointsTypes =
                        data.filter { it.pointsType == CandyPointsDto.Type.UNKNOWN }
                            .ifEmpty { null }
                    if (unknownPointsTypes != null) {
                        pointsDataSource.logger.i(
                            "app.CandyPointsDataSource",
                            "Unknown point type for: ${
                                unknownPointsTypes.joinToString(transform = ResultMapper(7))
                            }", null,
                        )
                    }
                }

                // Entries whose numValue result is a failure are collected, and each is written
                // through ResultMapper(8), joined with "; ".
                if (data != null) {
                    val invalidFormattedValue =
                        data.filter { it.numValue.isFailure }.ifEmpty { null }
                    if (invalidFormattedValue != null) {
                        pointsDataSource.logger.i(
                            "app.CandyPointsDataSource",
                            "Cannot parse formattedValue for: ${
                                invalidFormattedValue.joinToString("; ", transform = ResultMapper(8))
                            }", null,
                        )
                    }
                }
            }
            // Runs up to four checks on the packet list: an empty-list debug line, then three info
            // lines for statuses, price and products. Each info line is logged only when at least
            // one entry matches.
            5 -> {
                @Suppress("UNCHECKED_CAST")
                val data = target as List<PacketDigest>?
                val pointPacketsDataSource = payload as PointPacketsDataSource
                if (data != null && data.isEmpty()) {
                    pointPacketsDataSource.logger.d(
                        "app.PointPacketsDataSource", "Data list is empty", null,
                    )
                }

                if (data != null) {
                    val nullOrEmptyStatuses = data.filter { it.statuses.isNullOrEmpty() }.ifEmpty { null }
                    if (nullOrEmptyStatuses != null) {
                        pointPacketsDataSource.logger.i(
                            "app.PointPacketsDataSource",
                            "Null or empty statuses array for: ${
                                    nullOrEmptyStatuses.joinToString("; ", transform = ResultMapper(9))
                                }", null,
                        )
                    }
                }

                if (data != null) {
                    val invalidFormattedPrice = data.filter { it.resolvedPrice.isFailure }.ifEmpty { null }
                    if (invalidFormattedPrice != null) {
                        pointPacketsDataSource.logger.i(
                            "app.PointPacketsDataSource",
                            "Cannot parse formattedPrice for: ${
                                    invalidFormattedPrice.joinToString("; ", transform = ResultMapper(10))
                                }", null,
                        )
                    }
                }

                if (data != null) {
                    // Builds one text per digest with all its issues, or null when it has none.
                    // After filterNotNull only the problem packets remain.
                    val packetsHavingIssue = data.map { digest ->
                        var issues = ""
                        // This size check is independent of the when below, so a digest can report
                        // both. For example, a digest with two products, the first a
                        // billing-points SpecialProductDigest with quantity 5, gives "products
                        // list size is 2 (should be 1); ".
                        if (digest.products.size != 1) {
                            issues += "products list size is ${digest.products.size} (should be 1); "
                        }
                        val specialProduct = digest.products.firstOrNull() as? SpecialProductDigest
                        val quantity = specialProduct?.quantity
                        val specialType = specialProduct?.specialType
                        // Only the first matching case is added. The type is checked only when the
                        // first product is a SpecialProductDigest, and the quantity only when the
                        // type is BILLING_POINTS. An empty products list gives the size message
                        // plus "is not of type SpecialProductDigest (it is -)".
                        when {
                            specialProduct == null -> issues += "product list first product" +
                                    " is not of type SpecialProductDigest (it is ${
                                        digest.products.firstOrNull()?.let {
                                            it::class.java.simpleName } ?: "-" })"
                            specialType != SpecialProduct.Type.BILLING_POINTS -> issues +=
                                "special product's type is not billing points (it is ${
                                    specialType?.let { "$it" } ?: "null" })"
                            // A quantity of 0 passes, and only null or negative values are
                            // reported.
                            quantity == null || quantity < 0 -> issues +=
                                "special product's quantity field is null or negative"
                        }
                        // A blank issues text means the digest passed. Otherwise the line reads
                        // "id, title, issues".
                        issues.ifBlank { null }?.let {
                            "${digest.id}, ${digest.title}, $it"
                        }
                    }.filterNotNull().ifEmpty { null }

                    if (packetsHavingIssue != null) {
                        pointPacketsDataSource.logger.i(
                            "app.PointPacketsDataSource", "Product field related issues: ${
                                packetsHavingIssue.joinToString("; ")
                            }", null,
                        )
                    }
                }
            }
            9 -> {
                @Suppress("UNCHECKED_CAST")
                val liveData = target as androidx.lifecycle.MutableLiveData<Any?>
                
                // The transform receives the current value, which is null if none has been set.
                // The new value is stored with setValue, which LiveData accepts only on the main
                // thread.
                val oldValue = liveData.value
                @Suppress("UNCHECKED_CAST")
                val transform = payload as (Any?) -> Any?
                liveData.setValue(transform.invoke(oldValue))
            }
            10 -> {
                val dataSource = target as PreemptiveDelayedLiveData
                val data = payload
                
                // The payload is passed through unchanged, including when it is null.
                dataSource.dispatchValue(data)
            }
            else -> {
                val playbackTracker = target as TrackingManager
                
                // Reads the item the manager currently shows, so that a tracker whose session no
                // longer matches it can be dropped.
                val currentItem = playbackTracker.currentItem.value as RenderItem?
                val currentPlayItem = currentItem?.playItem
                val playbackSession = payload as PlaybackTracker
                
                // When the shown item has changed, or nothing is shown, the branch returns without
                // starting tracking and without invoking onTrackingEnd.
                if (currentPlayItem != playbackSession.session.playItem) return
                
                val onTrackingEnd = PlayNowResultCallback(18, playbackTracker, playbackSession)
                val trackingSession = playbackTracker.trackingSession
                val session = playbackSession.session
                val logger = trackingSession.logger
                
                val playerConfiguration = session.playerConfiguration
                if (playerConfiguration == null) {
                    logger.i(
                        "app.TrackingSession",
                        "Null configuration, not starting tracking session",
                        null
                    )
                    
                    // A missing configuration is reported to the end callback as a failed Result
                    // before returning, so the caller still gets an outcome.
                    onTrackingEnd.invoke(Result.failure<Any?>(IllegalArgumentException("Null player configuration (this might happen with trailers)")))
                    
                    return
                }
                
                val trackingConfiguration = playerConfiguration.tracking
                val videoSession = playerConfiguration.videoSession
                
                // Takes the src of the first DASH source, if there is one. When it is null, the
                // tracking url itself is sent in its place further down.
                val dashSourceSrc = session.playlist.sources[Video.Format.DASH]?.firstOrNull()?.src
                
                val playItem = session.playItem
                // Live items always send Duration.ofSeconds(-1L). Other items send the played duration,
                // or Duration.ZERO when it is null.
                val playedDuration = when (playItem.videoType) {
                    Video.Type.LIVE -> Duration.ofSeconds(-1L)
                    else -> playbackSession.playedDuration ?: Duration.ZERO
                }
                val initializePixelUrl =
                    trackingConfiguration.url.resolve("init.gif")
                if (initializePixelUrl == null || initializePixelUrl.toString().isBlank()) {
                    logger.i(
                        "app.TrackingSession",
                        "Cannot init tracking, player configuration tracking url is empty.",
                        null
                    )
                    // Unlike the missing-configuration case, this return does not invoke
                    // onTrackingEnd.
                    return
                }
                
                val thisClient = trackingSession.thisClient
                // The event combines values from the tracking configuration, the video session,
                // the play item and the client context, and the last argument is the fixed text
                // "V1".
                val caller = trackingSession.api
                    .sendEvent(
                        initializePixelUrl,
                        trackingConfiguration.sessionId,
                        videoSession.deviceId,
                        trackingConfiguration.customerId,
                        playedDuration,
                        trackingConfiguration.subscriberId,
                        null,
                        videoSession.productId,
                        trackingConfiguration.customData.productType,
                        playItem.productId,
                        thisClient.rendererType,
                        dashSourceSrc ?: trackingConfiguration.url,
                        thisClient.mimeType,
                        null,
                        thisClient.platform,
                        thisClient.terminal,
                        thisClient.playerVersion,
                        thisClient.os,
                        thisClient.osVersion,
                        thisClient.maker,
                        thisClient.agent,
                        thisClient.agentVersion,
                        "V1"
                    )
                
                // The call is enqueued rather than executed here. Its result reaches onTrackingEnd
                // through the SwitchedLambda, which also holds the tracking session and the
                // playback session.
                caller.enqueue(
                    ResultCallback(
                        0,
                        SwitchedLambda(
                            onTrackingEnd,
                            trackingSession,
                            session,
                            9
                        )
                    )
                )
            }
        }
    }
}

/** joinToString with a result mapper (any value) as the transform; the text is the value's own. */
private fun <T> Iterable<T>.joinToString(separator: CharSequence = ", ", transform: (Any?) -> Any?): String =
    map { transform(it).toString() }.joinToString(separator)

// Names the tracking kind reads: the manager's tracking client and its context, the tracker's
// played duration.
private val TrackingManager.trackingSession get() = config
/**
 * Gives the tracker context the name thisClient, from which the tracking branch reads the renderer
 * type, MIME type, platform and device fields.
 */
private val app.tracking.TrackingClient.thisClient get() = trackerContext
/**
 * The played duration is the tracker's delay. It may be null, and the tracking branch then sends
 * Duration.ZERO for non-live items.
 */
private val PlaybackTracker.playedDuration: Duration? get() = delay
