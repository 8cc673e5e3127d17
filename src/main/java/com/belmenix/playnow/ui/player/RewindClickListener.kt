/*
 * Handles taps on the fast-forward area (kind 0) and the rewind area (other kinds). The Ref
 * holders are shared mutable state: each accepted tap adds 10 s to rewindSkipTime, stamps
 * firstClickTime, sets the active and rewinding flags, pauses, shows that direction's controls and
 * launches a setup coroutine with 400L and 2. A tap is ignored while the opposite direction's flag
 * is set or a seek is in progress, so one direction cannot start while the other's flag is set.
 */
package com.belmenix.playnow.ui.player

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.Video
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import org.threeten.bp.Duration

class RewindClickListener(
    val activity: PlayerActivity,
    // active flag of the opposite rewind direction
    val oppositeRewindActive: Ref.BooleanRef,
    // active flag of the rewind direction handled by this listener
    val rewindActive: Ref.BooleanRef,
    val firstClickTime: Ref.LongRef,
    val isRewinding: Ref.BooleanRef,
    val rewindSkipTime: Ref.LongRef,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val viewModel = activity.playerViewModel
        when (kind) {
            0 -> {
                // && binds tighter than ||, so fast-forward is allowed for any non-live type; for
                // LIVE, RECORDING or EPG_ITEM it is allowed only when isAtLiveEdge is exactly
                // false, and a null edge flag blocks it.
                if (viewModel.isAtLiveEdge.value == false ||
                    viewModel.playStateLiveData.value != Video.Type.LIVE &&
                    viewModel.playStateLiveData.value != Video.Type.RECORDING &&
                    viewModel.playStateLiveData.value != Video.Type.EPG_ITEM
                ) {
                    // Set before the guard below, so even a tap that is then ignored sets it.
                    activity.resumedFlag = true
                    if (!oppositeRewindActive.element && viewModel.isSeeking.value != true) {
                        rewindActive.element = true
                        firstClickTime.element = System.currentTimeMillis()
                        viewModel.pause(true)
                        isRewinding.element = true
                        // Accumulates across taps: three quick taps give 10, 20, then 30 seconds.
                        rewindSkipTime.element += 10L
                        activity.binding.forwardView.setBackgroundResource(R.drawable.forward_view_active_bg)
                        with(activity.binding.ffRightControls) {
                            visibility = View.VISIBLE
                        }
                        PlayerActivity.animateRewindIcons(
                            activity.binding.forwardIconOne,
                            activity.binding.forwardIconTwo,
                            activity.binding.forwardIconThree
                        )
                        // The label is shown only if position plus skip stays before
                        // liveStateLiveData, or before ZERO when that is null; a null position
                        // makes the comparison default to 0 and hides it. Example: position 60 s,
                        // skip 20 s and limit 120 s give 80 s < 120 s, so the label updates.
                        val moveTime = viewModel.liveStatusLiveData.value?.plus(Duration.ofSeconds(rewindSkipTime.element))
                        if (moveTime?.compareTo(viewModel.liveStateLiveData.value as Duration? ?: Duration.ZERO) ?: 0 < 0) {
                            val text = activity.getString(R.string.rewind_time, rewindSkipTime.element)
                            activity.binding.forwardText.text = text
                        }
                        activity.lifecycleScope.launch {
                            fastForwardFirstSetup(
                                400L,
                                firstClickTime,
                                2,
                                isRewinding,
                                activity,
                                rewindSkipTime,
                                rewindActive
                            )
                        }
                    }
                }
            }
            else -> {
                activity.resumedFlag = true
                // Unlike kind 0, there is no live-edge check, so rewinding is allowed for every
                // video type.
                if (!oppositeRewindActive.element && viewModel.isSeeking.value != true) {
                    rewindActive.element = true
                    firstClickTime.element = System.currentTimeMillis()
                    viewModel.pause(true)
                    isRewinding.element = true
                    rewindSkipTime.element += 10L
                    with(activity.binding.forwardView) {
                        visibility = View.VISIBLE
                    }
                    activity.binding.backwardView.setBackgroundResource(R.drawable.rewind_view_active_bg)
                    with(activity.binding.ffLeftControls) {
                        visibility = View.VISIBLE
                    }
                    PlayerActivity.animateRewindIcons(
                        activity.binding.backwardIconThree,
                        activity.binding.backwardIconTwo,
                        activity.binding.backwardIconOne
                    )
                    val backTime = viewModel.liveStatusLiveData.value?.minus(Duration.ofSeconds(rewindSkipTime.element))
                    // The label updates only while position minus skip is above zero: position 25
                    // s with skip 30 s gives −5 s and keeps the old text, and a null position also
                    // skips it.
                    if (backTime?.compareTo(Duration.ofSeconds(0, 0L)) ?: 0 > 0) {
                        val text = activity.getString(R.string.rewind_time, rewindSkipTime.element)
                        activity.binding.backwardText.text = text
                    }
                    activity.lifecycleScope.launch {
                        fastForwardSecondSetup(
                            400L,
                            firstClickTime,
                            2,
                            isRewinding,
                            activity,
                            rewindSkipTime,
                            rewindActive
                        )
                    }
                }
            }
        }
    }
}
