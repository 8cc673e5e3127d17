/*
 * After a quiet period, this seeks forward from the live status timestamp by the collected
 * seconds, resumes unless paused, then resets the right-side controls. The Ref holders carry state
 * shared with the caller, and this code clears them.
 */
package com.belmenix.playnow.ui.player

import android.view.View
import com.belmenix.playnow.R
import com.belmenix.playnow.player.renderer.PlaybackProgress.PlayState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import org.threeten.bp.Duration

/**
 * Runs after a forward skip click. Once no further click came within [rewindDelayTime],
 * seeks forward by the collected skip time and hides the fast forward controls.
 */
suspend fun PlayerActivity.finishForwardSkip(
    rewindDelayTime: Long,
    firstClick: Ref.LongRef,
    bugFixAddedTime: Int,
    isRewinding: Ref.BooleanRef,
    rewindSkipTime: Ref.LongRef,
    forwardRewindActive: Ref.BooleanRef
) {
    delay(rewindDelayTime)
    // Proceeds only if the last click is old enough. For example, with a delay of 1000, a click
    // 900 ms ago and 200 added, 1100 > 1000, so it goes on.
    if (System.currentTimeMillis() - firstClick.element + bugFixAddedTime > rewindDelayTime) {
        // With no skip collected, it only hides the content and brings the overlay back.
        if (!isRewinding.element) {
            binding.fastForwardContent.visibility = View.GONE
            resumedFlag = false
            showOverlay()
            forwardRewindActive.element = false
            return
        }
        isRewinding.element = false

        with(playerViewModel) {
            // rewindSkipTime is read as seconds, so 10 seeks 10 s.
            val duration = Duration.ofSeconds(rewindSkipTime.element)
            val timestamp = liveStatusLiveData.value
            // With no timestamp nothing seeks, but the skip time is still reset to zero.
            if (timestamp != null) {
                seekTo(timestamp.plus(duration))
            }
            rewindSkipTime.element = 0
        }
        if (playerViewModel.playProgressLiveData.value != PlayState.PAUSED) {
            playerViewModel.resume()
        }
        delay(rewindDelayTime)

        binding.forwardBackground.setBackgroundResource(0)
        binding.ffRightControls.visibility = View.INVISIBLE
        binding.fastForwardContent.visibility = View.GONE
        resumedFlag = false
        forwardRewindActive.element = false
        // The label goes back to the 10 second default.
        binding.forwardText.text = getString(R.string.skip_forward_seconds, 10)
    }
}
