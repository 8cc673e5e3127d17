package app.player

import android.view.View
import androidx.fragment.app.commitNow
import androidx.lifecycle.Observer
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.player.renderer.PlaybackProgress
import com.belmenix.playnow.ui.player.PlayerFragment
import com.belmenix.playnow.ui.player.PlayerViewModel
import com.belmenix.playnow.ui.player.updateNextEpisodeButton

// The mini player's (PlayerFragment's) helpers.

/** The surface, subtitles and info text PlayerFragment plays into: the player's surface holder. */
typealias PlayerLayoutViewHolder = com.belmenix.playnow.ui.player.PlayerSurfaceViewHolder

/** The overlay's timeout: hides it unless auto-hide is off (playback idle). */
class HideOverlayRunnable(private val fragment: PlayerFragment) : Runnable {
    override fun run() {
        if (fragment.autoHideEnabled) fragment.hideOverlay()
    }
}

/** The next-episode button runs the fragment's secondary action, as the autoplay at the end does. */
class NextEpisodeClickListener(private val fragment: PlayerFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.onSecondaryAction?.invoke()
    }
}

/**
 * The type of the item played picks the overlay: the live overlay for a live channel, the VOD overlay (whose close
 * is the fragment's primary action) for anything else; it goes in hidden, as the overlay starts.
 */
class VodStateObserver(private val fragment: PlayerFragment) : Observer<Video.Type?> {
    override fun onChanged(value: Video.Type?) {
        if (value != null && fragment.isAdded) {
            val overlay = if (value == Video.Type.LIVE) fragment.liveOverlayFragment else fragment.ralteLinFragment
            if (fragment.overlayFragment !== overlay) {
                fragment.childFragmentManager.commitNow {
                    replace(R.id.overlayContainer, overlay)
                    hide(overlay)
                }
            }
        }
        fragment.updateNextEpisodeButton()
    }
}

/**
 * While playback is idle the overlay stays shown; once it plays again, it hides after the timeout. An item played
 * to its end runs onFinished, with whether a next episode follows.
 */
class IdleStateObserver(private val fragment: PlayerFragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        fragment.autoHideEnabled = !value
        fragment.showOverlay()
        val viewModel = fragment.viewModel
        if (value && viewModel.playProgressLiveData.value == PlaybackProgress.PlayState.COMPLETED) {
            viewModel.onFinished?.invoke(viewModel.seasonsAndEpisodesCount.value == true)
        }
    }
}

/** A position change re-checks the next-episode button (a seek back from the end hides it). */
class PositionObserver(private val fragment: PlayerFragment) : Observer<Any?> {
    override fun onChanged(value: Any?) = fragment.updateNextEpisodeButton()
}

/** A new length re-checks the next-episode button. */
class DurationObserver(private val fragment: PlayerFragment) : Observer<Any?> {
    override fun onChanged(value: Any?) = fragment.updateNextEpisodeButton()
}

/** Buffering while playback runs (a seek) shows the overlay. */
class SeekingObserver(private val fragment: PlayerFragment, private val viewModel: PlayerViewModel) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (value == true && viewModel.userNotStopped.value == true) fragment.showOverlay()
    }
}
