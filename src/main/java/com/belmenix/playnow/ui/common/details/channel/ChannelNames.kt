package com.belmenix.playnow.ui.common.details.channel

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import app.livedata.map
import app.player.PlayItemResolver
import com.belmenix.common.lifecycle.combineWith
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import com.belmenix.playnow.api.v2.common.dto.interfaces.IEpgItem
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.ui.player.PlayerViewModel
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import kotlin.properties.ReadWriteProperty

/** The channel screen's argument delegates, by their keys. */
@Suppress("UNCHECKED_CAST")
fun <T> argument(key: String): ReadWriteProperty<Fragment, T> = when (key) {
    "productId" -> ProductIdArgument(key)
    "epgId" -> EpgIdArgument(key)
    "playLiveFromStart" -> PlayLiveFromStartArgument(key)
    else -> IsTransitionFromEpgFragmentArgument(key)
} as ReadWriteProperty<Fragment, T>

/* The player state the channel screen reads, as the shared PlayerViewModel keeps it. */
val PlayerViewModel.isPlayerInFullscreen: LiveData<Boolean> get() = fullscreenLiveData
val PlayerViewModel.isPlayerInSplitScreen: LiveData<Boolean> get() = fullscreenLiveData.map { !it }
val PlayerViewModel.playerInFullscreenWithoutControls: LiveData<Boolean>
    get() = fullscreenLiveData.combineWith(controlsVisibleLiveData) { fullscreen, controls -> fullscreen == true && controls != true }
/** The player can go full screen once it holds an item. */
val PlayerViewModel.isPlayerInFullscreenToggleEnabled: LiveData<Boolean> get() = currentPlayItemLiveData.map { it != null }
/** In DeX (desktop) mode the player keeps its place beside the schedule. */
val PlayerViewModel.isPlayerSplitScreenLocked: LiveData<Boolean> get() = dexModeLiveData
val PlayerViewModel.trackTitle: LiveData<String?> get() = currentPlayItemLiveData.map { it?.metadata?.title }

/** Stops playback and forgets the item, so the player shows nothing from before. */
fun PlayerViewModel.clearPlayItem() {
    stop()
    currentPlayItem = null
}

fun PlayerViewModel.reset() = clearPlayItem()

fun PlayerViewModel.play(playItem: PlayItem) = play(playItem, false) {}

/** Resolves the item to play for [epgItem] at [now]: its own replay when ended, its channel when on air. */
@Suppress("UNCHECKED_CAST")
fun PlayItemResolver.resolve(epgItem: IEpgItem, now: Instant, callback: (Result<PlayItem>) -> Unit) =
    playEpgItem(epgItem, now) { result -> callback(result as Result<PlayItem>) }

/** From the start: the item plays from position zero. */
fun PlayItem.copy(forcePlayFromStart: Boolean): PlayItem = if (forcePlayFromStart) copy(position = Duration.ZERO) else this

/** The item whose recording state is asked (see model.isCurrentlyRecording). */
val EpgItem.recordingStatus: IEpgItem get() = this
/** An EPG item lists no qualities of its own; the player picks from the stream's. */
val EpgItem.qualities: List<Any> get() = emptyList()

val LiveDigest.live: Boolean? get() = active

/** The subscriber has nPVR and the channel allows recording. */
fun SubscriberContext.canRecord(live: LiveDigest): Boolean = hasNpvr && live.nonContextualNpvrAvailable == true

/** Whether the player plays now (its progress state is PLAYING). */
val PlayerViewModel.isPlaying: LiveData<Boolean>
    get() = playProgressLiveData.map { it == com.belmenix.playnow.player.renderer.PlaybackProgress.PlayState.PLAYING }

/** Loads [playItem]; [callback] gets success, or a failure when it did not start. */
fun PlayerViewModel.load(playItem: PlayItem, callback: (Result<Unit>) -> Unit) =
    loadItem(playItem, false) { loaded ->
        callback(if (loaded) Result.success(Unit) else Result.failure(IllegalStateException("Not loaded: $playItem")))
    }

fun PlayerViewModel.seekToStart() = seekTo(Duration.ZERO)

fun PlayerViewModel.play() = resume()

/** The "playLiveFromStart" argument the screen was opened with. */
val ChannelFragment.playFromStartArg: Boolean? get() = arguments?.get("playLiveFromStart") as Boolean?

/** [time] in the device's zone (the same instant). */
fun lib.core.util.FragmentUtils.toLocalZone(time: org.threeten.bp.ZonedDateTime): org.threeten.bp.ZonedDateTime =
    time.withZoneSameInstant(org.threeten.bp.ZoneId.systemDefault())
