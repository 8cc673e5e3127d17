package com.belmenix.playnow.ui.player

import android.view.View
import com.belmenix.playnow.R
import com.belmenix.playnow.player.renderer.PlaybackProgress.PlayState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import org.threeten.bp.Duration

/**
 * Runs after a backward skip click. Once no further click came within [rewindDelayTime],
 * seeks backward by the collected skip time and hides the fast forward controls.
 */
suspend fun PlayerActivity.finishBackwardSkip(
    rewindDelayTime: Long,
    firstClick: Ref.LongRef,
    bugFixAddedTime: Int,
    isRewinding: Ref.BooleanRef,
    rewindSkipTime: Ref.LongRef,
    backwardRewindActive: Ref.BooleanRef
) {
    delay(rewindDelayTime)
    // A click newer than rewindDelayTime minus bugFixAddedTime makes this call do nothing; that
    // later click owns the skip.
    if (System.currentTimeMillis() - firstClick.element + bugFixAddedTime > rewindDelayTime) {
        if (!isRewinding.element) {
            binding.fastForwardContent.visibility = View.GONE
            resumedFlag = false
            showOverlay()
            backwardRewindActive.element = false
            return
        }
        isRewinding.element = false

        with(playerViewModel) {
            // The skip time is in seconds, so 5 goes back 5 s.
            val duration = Duration.ofSeconds(rewindSkipTime.element)
            val timestamp = liveStatusLiveData.value
            if (timestamp != null) {
                seekTo(timestamp.minus(duration))
            }
            // Cleared even when no seek happened, so skip time never carries into the next skip.
            rewindSkipTime.element = 0
        }
        if (playerViewModel.playProgressLiveData.value != PlayState.PAUSED) {
            playerViewModel.resume()
        }
        // The controls stay up for one more delay after the seek.
        delay(rewindDelayTime)

        binding.backwardBackground.setBackgroundResource(0)
        binding.ffLeftControls.visibility = View.INVISIBLE
        binding.fastForwardContent.visibility = View.GONE
        resumedFlag = false
        backwardRewindActive.element = false
        binding.backwardText.text = getString(R.string.skip_forward_seconds, 10)
    }
}
