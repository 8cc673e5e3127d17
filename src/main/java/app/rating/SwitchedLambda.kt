/*
 * Packs many unrelated callback bodies into one function object: invoke picks a branch by kind,
 * and each branch casts owner, arg and extra to the values it captured and p1 to the value it is
 * called with. Most branches take a Result, transform or check it, and hand it on to a callback
 * held in owner or extra, so a failure usually flows through untouched. Kind 7 builds a kind 5
 * instance as its own callback, and the fallback branch walks a resolver iterator, so some lambdas
 * chain into others. A kind that does not match the captured values fails with ClassCastException.
 */
package app.rating

import account.resolve.ResolverChain
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.threading.runOn
import app.core.ButtonBinding
import app.dispatch3.BookmarkDataSource
import app.callbacks.deliver
import app.callbacks.deliverError
import com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo as ResultWrapper
import app.deeplink.DynamicLinkResult
import app.dispatch.DispatchRunnable
import app.livedata.setValueOnMainThread
import playback.PlaybackSource as MediaEntry
import app.media2.AudioItem
import app.media2.PlayerTracks
import app.media2.toIso3Language
import app.network.RetrofitDataSource
import app.playback.SubscriberPlayItemResolver
import app.player.PlayItemResolver
import app.player.PlaybackController
import app.player.ShowDialogTask
import com.google.firebase.remoteconfig.FirebaseRemoteConfig as RemoteConfigClient
import app.tracking.TrackingClient
import app.tracking.TrackingSession
import app.tracks.PreferredTrackSelector
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.purchase.AmazonActivationHandler
import com.belmenix.playnow.api.v2.bookmarks.Bookmark
import com.belmenix.playnow.api.v2.bookmarks.dto.Bookmarks
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.common.dto.VodEpisodeDigest
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import com.belmenix.playnow.model.player.PreferredTracks
import com.belmenix.playnow.model.player.PreferredTracksData
import com.belmenix.playnow.model.playitem.CannotShowDialogException
import com.belmenix.playnow.model.playitem.exception.BackwardsEpgUnavailableException
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.exception.PlayItemException
import com.belmenix.playnow.player.renderer.VideoTrackType
import com.belmenix.playnow.player.session.SessionConfig
import com.belmenix.playnow.ui.RecordPlaybackHandler
import com.belmenix.playnow.ui.player.PlayerRelatedDataLoader
import com.belmenix.playnow.ui.player.PlaybackStartCallback
import com.belmenix.playnow.ui.player.PlayerViewModel
import com.belmenix.playnow.ui.player.VodOrSeriesSource
import com.belmenix.playnow.utils.bEpg.BEpgAvailabilityResult
import com.belmenix.playnow.utils.bEpg.BEpgIncorrectRangeException
import com.belmenix.playnow.utils.bEpg.BEpgUnavailableException
import java.util.Comparator
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import retrofit2.Response

class SwitchedLambda(
    val owner : Any?,   // this$0
    val arg : Any?,
    val extra : Any?,
    val kind: Int,
) : (Any?) -> Any? {
    /**
     * Every branch returns Unit except kind 2 and kind 10, which return what fetchData and
     * onApiInfoResult return.
     */
    override fun invoke(p1 : Any?): Any? = when (kind) {
        0 -> {
            val fetchResult = p1 as ResultWrapper
            val self = owner as RemoteRateThresholds
            val worksRateSecLongRef = arg as Ref.LongRef
            val config = extra as RemoteConfigClient
            // Only when lastFetchStatus is -1 are the thresholds read before polling starts; any
            // other status goes straight to scheduling.
            if (fetchResult.lastFetchStatus == -1) {
                AppLogger.logger.w("n7.RemoteConfRateThresh", "Set LiveDatas with last successfully fetched values", null)
                self.fetchThresholds()
            }
            // Schedules repeated fetches through DispatchRunnable kind 2: first after 40 seconds,
            // then every worksRateSecLongRef.element seconds. The period is read once here, so
            // later changes to the ref do not alter it.
            self.fetchExecutor.scheduleAtFixedRate(
                DispatchRunnable(2, config, self),
                40L,
                worksRateSecLongRef.element,
                TimeUnit.SECONDS,
            )
            Unit
        }
        2 -> {
            val self = owner as RetrofitDataSource<*>
            // Retrofit's body() is null for unsuccessful responses, so mapResult may receive null.
            val body = (arg as Response<*>).body()
            self.fetchData(p1, self.mapResult(body), extra)
        }
        3 -> {
            val newNow = Instant.now()
            @Suppress("UNCHECKED_CAST")
            val ref = owner as Ref.ObjectRef<Instant>
            // Emits p1 only when at least arg has passed since the last emitted instant held in
            // the shared ref, which then moves to now. With a 1 s window and the last emission at
            // t=0, a value at t=0.4 s is dropped and one at t=1.2 s is emitted, restarting the
            // window from t=1.2 s. Dropped values are not retried.
            if (Duration.between(ref.element, newNow) >= arg as Duration) {
                ref.element = newNow
                @Suppress("UNCHECKED_CAST")
                (extra as MutableLiveData<Any?>).setValue(p1)
            }
            Unit
        }
        4 -> {
            @Suppress("UNCHECKED_CAST")
            val result = p1 as Result<PlayItem>
            val playItem =
                result.map {
                    val metadata = it.metadata
                    // Metadata is rebuilt from the product digest only when title, rating and
                    // image are all missing. A failed Result passes through map unchanged.
                    if (metadata.title == null && metadata.thumbnailUrl == null && metadata.rating == null) {
                        val resolver = arg as PlayItemResolver
                        val productDigest = extra as ProductDigest
                        it.copy(metadata = with(resolver) { productDigest.toMetadata() })
                    } else {
                        it
                    }
                }
            // The owner callback receives the mapped Result whether it succeeded or failed.
            @Suppress("UNCHECKED_CAST")
            val dest = owner as (Any?) -> Any?
            dest(playItem)
            Unit
        }
        5 -> {
            // Turns the item into a recording: id and type come from the recording, and the resume
            // position is the bookmark stored under the recording's epgId, or null when there is
            // none.
            fun addBookmark(playItem: PlayItem, bookmarks: Map<Any?, Bookmark>?, recording: RecordItem): PlayItem =
                playItem.copy(
                    productId = recording.id,
                    videoType = Video.Type.RECORDING,
                    position = bookmarks?.get(recording.epgId)?.playTime,
                )

            @Suppress("UNCHECKED_CAST")
            val bookmarksResult = p1 as Result<Map<Any?, Bookmark>>
            @Suppress("UNCHECKED_CAST")
            val playItemResult = arg as Result<PlayItem>
            val recording = extra as RecordItem
            // A failed bookmark load does not fail playback: getOrNull gives null and the position
            // stays null. Only a failed play item result makes the delivered Result a failure.
            val playItem =
                playItemResult.map {
                    addBookmark(it, bookmarksResult.getOrNull(), recording)
                }
            @Suppress("UNCHECKED_CAST")
            val dest = owner as (Any?) -> Any?
            dest(playItem)
            Unit
        }
        6 -> {
            @Suppress("UNCHECKED_CAST")
            val result = p1 as Result<List<SpecLiveDigest>>
            val rankLiveId = arg as RankLiveId
            // Looks for the digest whose rankLiveId equals the requested one; a failed or empty
            // list, or no match, leaves specLive null.
            val specLive = result.getOrNull()?.find { it.rankLiveId == rankLiveId }
            val resolver = extra as PlayItemResolver

            @Suppress("UNCHECKED_CAST")
            val dest = owner as (Any?) -> Any?
            dest(
                Result.success(
                    PlayItem(
                        productId = rankLiveId.liveId,
                        videoType = Video.Type.LIVE,
                        playNetworkProviderLimited = specLive?.liveId?.let { resolver.ndcaPacketsDataSource.findFlag(it) } ?: false,
                        rankLiveId = specLive?.rankLiveId,
                        dai = specLive?.dai,
                    )
                )
            )
            Unit
        }
        7 -> {
            val recordingResult = p1 as Result<*>
            val resolver = owner as PlayItemResolver
            val handler = arg as RecordPlaybackHandler
            val recording = extra as RecordItem
            // Chains into kind 5: the bookmarks result becomes that lambda's p1, this recording
            // result its play item, and handler its destination, so the recording is combined with
            // bookmarks once they load.
            resolver.loadBookmarks(app.functions.ResultCallback(SwitchedLambda(handler, recordingResult, recording, 5)))
            Unit
        }
        8 -> {
            @Suppress("UNCHECKED_CAST")
            val availableTracks = p1 as Set<Any?>?
            val self = owner as PlaybackController
            self.logger.w("n7.Player", "Available ${arg as String} tracks:", null)
            // A null set logs only the header line; otherwise the tracks are logged in comparator
            // order with zero-based indices, from a sorted copy that leaves the set as it is.
            availableTracks
                ?.let {
                    @Suppress("UNCHECKED_CAST")
                    val comparator = extra as Comparator<Any?>
                    it.sortedWith(comparator)
                }
                ?.forEachIndexed { index, track ->
                    self.logger.w("n7.Player", " $index. $track", null)
                }
            Unit
        }
        9 -> {
            @Suppress("UNCHECKED_CAST")
            val result = p1 as Result<Void?>
            // On failure map skips building the session and the failure is forwarded; on success a
            // TrackingSession starting at the current instant is built from the client's api,
            // tracker context and logger.
            val trackingResult =
                result.map {
                    val self = arg as TrackingClient
                    TrackingSession(
                        trackingController = self.api,
                        startTime = Instant.now(),
                        trackerContext = self.trackerContext,
                        playbackSessionConfig = extra as SessionConfig,
                        logger = self.logger,
                    )
                }
            @Suppress("UNCHECKED_CAST")
            (owner as (Any?) -> Any?)(trackingResult)
            Unit
        }
        @Suppress("UNCHECKED_CAST")
        10 -> AmazonActivationHandler.onApiInfoResult(owner as AmazonActivationHandler, arg as String, extra as (Any?) -> Any?, p1 as Result<Any?>)
        11 -> {
            val result = p1 as Result<*>
            val source = owner as PlayerViewModel
            val episode = arg as VodEpisodeDigest
            @Suppress("UNCHECKED_CAST")
            val callback = extra as (Any?) -> Any?
            AppLogger.logger.w("n7.PlayerVM", "loadEpisode", null)
            // The episode goes through the access check, and the earlier result is carried into
            // PlaybackStartCallback.Pre with the view model and the callback.
            @Suppress("UNCHECKED_CAST") source.productAvailabilityResolver.checkAccess(VodOrSeriesSource(episode), PlaybackStartCallback.Pre(source, result as Result<Any?>) { callback(it) })
            Unit
        }
        12 -> {
            @Suppress("UNCHECKED_CAST")
            val productAvailable = p1 as Result<Boolean>
            @Suppress("UNCHECKED_CAST")
            val resultCallback = owner as (Any?) -> Any?
            val plrLoader = arg as PlayerRelatedDataLoader
            val item = extra as MediaEntry
            // Only a successful false or null triggers the VOD access check; success(true) and any
            // failure go to resultCallback unchanged. For example, success(false) calls
            // checkVodAccess, whose result then goes to resultCallback.
            if (productAvailable.getOrNull() != true && productAvailable.isSuccess) {
                plrLoader.checkVodAccess(item) { resultCallback(it) }
            } else {
                resultCallback(productAvailable)
            }
            Unit
        }
        13 -> {
            val pendingDynamicLink = p1 as DynamicLinkResult?
            val defaultUrl = owner as Uri
            @Suppress("UNCHECKED_CAST")
            val callback = arg as (Uri, Boolean?) -> Any?
            val url =
                when (pendingDynamicLink) {
                    null -> defaultUrl

                    else -> {
                        val deepLink = pendingDynamicLink.linkData?.deepLink
                        val uri = deepLink?.let { Uri.parse(it) }
                        uri ?: defaultUrl
                    }
                }
            AppLogger.logger.d("n7.FlavorSpecs", "Firebase DynamicLink: success: $url", null)
            // extra is passed through as the nullable Boolean second argument.
            callback(url, extra as Boolean?)
            Unit
        }
        14 -> {
            @Suppress("UNCHECKED_CAST")
            val preferredTracksResult = p1 as Result<PreferredTracks?>
            val videoType = arg as VideoTrackType
            val preferredTrackSelector = extra as PreferredTrackSelector
            // A failed read saves nothing. A successful null read starts from empty preferences,
            // which are keyed by the VideoTrackType name.
            if (preferredTracksResult.isSuccess) {
                val preferredTracks = preferredTracksResult.getOrNull() ?: PreferredTracks(LinkedHashMap())
                val audio = owner as AudioItem?
                val audioLanguage: String? = audio?.toIso3Language()
                val audioApDescription: Boolean = audio?.isAudioDescription ?: false
                // An existing entry for this video type keeps its other fields and only the audio
                // language and audio description flag are replaced; a null audio item stores a
                // null language and false.
                val newTrackData = preferredTracks.dataByVideoType[videoType.name]
                    ?.copy(audioLanguage = audioLanguage, withAudioDescription = audioApDescription)
                    ?: PreferredTracksData(audioLanguage = audioLanguage, withAudioDescription = audioApDescription)
                (preferredTracks.dataByVideoType as MutableMap<String, PreferredTracksData>)[videoType.name] = newTrackData
                preferredTrackSelector.tracksRepository.saveValue(preferredTracks, null)
            }
            Unit
        }
        15 -> {
            @Suppress("UNCHECKED_CAST")
            val preferredTracksResult = p1 as Result<PreferredTracks?>
            val videoType = arg as VideoTrackType
            val preferredTrackSelector = extra as PreferredTrackSelector
            if (preferredTracksResult.isSuccess) {
                val preferredTracks = preferredTracksResult.getOrNull() ?: PreferredTracks(LinkedHashMap())
                val playerTracks = owner as PlayerTracks?
                val subsLanguage: String? = playerTracks?.toIso3Language()
                // Same update as kind 14 but for subtitles: only subtitleLanguage changes, so
                // saved audio choices survive, and a null PlayerTracks stores a null language.
                val newTrackData = preferredTracks.dataByVideoType[videoType.name]
                    ?.copy(subtitleLanguage = subsLanguage)
                    ?: PreferredTracksData(subtitleLanguage = subsLanguage)
                (preferredTracks.dataByVideoType as MutableMap<String, PreferredTracksData>)[videoType.name] = newTrackData
                preferredTrackSelector.tracksRepository.saveValue(preferredTracks, null)
            }
            Unit
        }
        16 -> {
            val resolver = owner as SubscriberPlayItemResolver
            val playItem = arg as PlayItem
            @Suppress("UNCHECKED_CAST")
            val originalProblem = extra as (Any?) -> Any?
            @Suppress("UNCHECKED_CAST")
            val subscriberContextResult = p1 as Result<SubscriberContext?>
            val dest =
                if (subscriberContextResult.isSuccess) {
                    val subscriberContext = subscriberContextResult.getOrNull()
                    val epgItem = resolver.epgItem
                    val playerHost = resolver.playerHost
                    // The availability check runs only when both epgItem and playerHost are set;
                    // otherwise it is null, which can only reach the last two branches.
                    val bEpgAvailabilityResult =
                        if (epgItem != null && playerHost != null) {
                            playerHost.checkBEpgAvailability(epgItem)
                        } else {
                            null
                        }
                    // A null subscriber context counts as no access; a missing epgItem passes a
                    // null liveId to the check.
                    val hasAccessToPastEpgItem = subscriberContext?.hasAccessToPastEpgItem(epgItem?.liveId) ?: false
                    // Order matters: UNAVAILABLE fails with BackwardsEpgUnavailableException even
                    // without access. With access, AVAILABLE succeeds and INCORRECT_RANGE fails
                    // with BEpgIncorrectRangeException; no access, or access with a null check
                    // result, fails with BEpgUnavailableException.
                    when {
                        hasAccessToPastEpgItem && bEpgAvailabilityResult == BEpgAvailabilityResult.AVAILABLE ->
                            Result.success(playItem)

                        bEpgAvailabilityResult == BEpgAvailabilityResult.UNAVAILABLE ->
                            Result.failure(BackwardsEpgUnavailableException("bEPG not available for live ${epgItem?.liveId}"))

                        hasAccessToPastEpgItem && bEpgAvailabilityResult == BEpgAvailabilityResult.INCORRECT_RANGE ->
                            Result.failure(BEpgIncorrectRangeException())

                        !hasAccessToPastEpgItem ->
                            Result.failure(BEpgUnavailableException())

                        // fallback plan:
                        else ->
                            Result.failure(BEpgUnavailableException())
                    }
                } else {
                    // exceptionOrNull() is never null for a failed Result, so the !! cannot throw
                    // here; the cause is wrapped together with the play item.
                    Result.failure<PlayItem>(PlayItemException(playItem, subscriberContextResult.exceptionOrNull()!!))
                }
            deliver(dest, originalProblem)
            Unit
        }
        17 -> {
            val userWatchingPaidContent = p1 as Boolean?
            val binding = owner as ButtonBinding
            @Suppress("UNCHECKED_CAST")
            val callback = arg as (Any?) -> Any?
            val playItem = extra as PlayItem
            // The destroyed check comes first, so a destroyed manager reports that message even if
            // its state is also saved; only when neither holds is the dialog task queued on the
            // agreements executor.
            if (binding.fragmentManager.isDestroyed) {
                deliverError(
                    Result.failure(
                        CannotShowDialogException("Fragment manager is destroyed")
                    ),
                    callback,
                )
            } else if (binding.fragmentManager.isStateSaved) {
                deliverError(
                    Result.failure(
                        CannotShowDialogException("Fragment manager's already saved its state")
                    ),
                    callback,
                )
            } else {
                binding.agreementsViewModel.executor.runOn(
                    ShowDialogTask(userWatchingPaidContent, binding, callback, playItem)
                )
            }
            Unit
        }
        else -> {
            @Suppress("UNCHECKED_CAST")
            val nextResult = p1 as Result<PlayItem?>
            @Suppress("UNCHECKED_CAST")
            val cb = owner as (Any?) -> Any?
            val resolver = arg as ResolverChain
            @Suppress("UNCHECKED_CAST")
            val iterator = extra as Iterator<account.resolve.Callback>

            // A successful result, even success(null), ends the chain through cb. A failure asks
            // the resolver chain to try the next entry from the same iterator, passing cb along so
            // the final outcome reaches the same callback.
            if (nextResult.isSuccess) {
                cb(nextResult)  // success
            } else {
                resolver.resolveNext(iterator, cb)
            }
            Unit
        }
    }
}

/**
 * The agreement dialog is shown on the main thread, so the agreements' tasks run on its executor,
 * once the suggestions they read (ShowDialogTask) are loaded again.
 */
private val com.belmenix.playnow.ui.agreements.AgreementsViewModel.executor: java.util.concurrent.Executor
    get() = java.util.concurrent.Executor { task -> app.threading.HandlerExecutor.byLooper.execute {
        // Each read of the property builds a new Executor. Both calls run inside the block posted
        // by HandlerExecutor.byLooper, the wrapped task is run only from the lambda handed to T,
        // and refresh follows in the same block.
        com.bumptech.glide.d_2.T(agreementsSuggestionsDataSource) { task.run() }
        agreementsSuggestionsDataSource.refresh()
    } }
