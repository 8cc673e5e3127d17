/*
 * Serves as one observer for many overlay streams. Each instance's index fixes which type the
 * untyped value is cast to, and a value of the wrong type throws on the cast. Branches store
 * fragment state, recolor the subtitle, set the visibility of seek, time and restart controls,
 * refresh suggestions, report failures and move the seek bar. Several branches also read view
 * model LiveData values at the moment of the call, so the outcome depends on both the emitted
 * value and the current playback state.
 */
package com.belmenix.playnow.ui.player.overlay.live

import android.content.res.ColorStateList
import android.view.View
import androidx.core.widget.TextViewCompat
import androidx.work.LiveDataHelpers
import app.livedata.toMediator
import app.multi.GeneralUtils
import app.talvovex.AvailabilityChecker
import app.text.ContentFormatter
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.GenericProduct
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.player.exception.NdcaForbiddenException
import com.belmenix.playnow.player.renderer.PlaybackProgress
import com.belmenix.playnow.player.renderer.exoplayer.Quadruple
import com.belmenix.playnow.ui.view.LiveSeekBar
import com.belmenix.playnow.ui.player.ndcaForbidden
import errors.ThrowableUtils
import org.threeten.bp.Duration

/**
 * Observer callbacks of the live player overlay; [index] selects which one this instance is.
 */
class LiveOverlayStateUpdater(
    private val fragment: LivePlayerOverlayFragment,
    private val index: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (index) {
            0 -> {
                // The cast is non-nullable, so a null emission throws here.
                fragment.ispType = value as IspType
            }
            1 -> {
                // A null value counts as false and selects the disabled color.
                val displayColor = if ((value as Boolean?) == true) {
                    fragment.overlayViewHolder.colorLive
                } else {
                    fragment.overlayViewHolder.colorDisabled
                }
                with(fragment.overlayViewHolder.subtitleView) {
                    setTextColor(displayColor)
                    // The compound drawables get the same tint, so the icon and the text always
                    // match.
                    TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(displayColor))
                }
            }
            2 -> with(fragment.overlayViewHolder) {
                // By the casts below, the first slot holds the live position, the second the play
                // state, the third the DVR flag and the fourth loading. Every slot except the play
                // state may be null.
                val quadruple = value as Quadruple<*, *, *, *>
                val livePosition = quadruple.first as Boolean?
                val dvrPosition = quadruple.third as Boolean?
                val loading = quadruple.fourth as Boolean?
                val isPlaying = quadruple.second == PlaybackProgress.PlayState.PLAYING

                (fragment.binding!!.sideFragment as View).isEnabled = livePosition == false

                // The touch listener is set when the DVR flag is false or null and removed when it
                // is true.
                if (dvrPosition != true) {
                    seekBarContainer.findViewById<LiveSeekBar>(R.id.seek_bar)
                        .setOnTouchListener(com.google.android.material.textfield.g(3, this))
                } else {
                    seekBarContainer.findViewById<LiveSeekBar>(R.id.seek_bar).setOnTouchListener(null)
                }

                // A null loading or DVR flag is treated as false from here on.
                val isLoading = loading ?: false
                val isDvr = dvrPosition ?: false
                // Traced: details hidden with DVR gives VISIBLE. Details shown with DVR while
                // playing gives GONE. Non-DVR while playing gives INVISIBLE, which keeps its
                // layout space. Any paused case gives VISIBLE.
                container.visibility = when {
                    !detailsShown && isDvr -> View.VISIBLE
                    detailsShown && isDvr -> if (isPlaying) View.GONE else View.VISIBLE
                    else -> if (isPlaying) View.INVISIBLE else View.VISIBLE
                }
                seekBarContainer.visibility = if (isLoading) View.INVISIBLE else View.VISIBLE
                titleView.visibility = if (!isLoading && isDvr) View.VISIBLE else View.GONE
                liveIndicator.visibility = if (!isLoading && isDvr) View.VISIBLE else View.GONE
                // A null live position always hides the time. For example, with a false live
                // position, no DVR and playing, the time is VISIBLE, but when paused it is GONE.
                timeContainer.visibility = if (livePosition == null || (!isDvr && !isPlaying)) View.GONE else View.VISIBLE
                // Restart appears only when the position is explicitly not live (false, not null)
                // and the stream is either DVR or playing.
                restartContainer.visibility = if (livePosition == false && (isDvr || isPlaying)) View.VISIBLE else View.GONE

                // The tracker keeps the latest live position, null included, for comparison with
                // the next emission.
                liveStateTracker.previousLive = livePosition
            }
            3 -> {
                val live = value as SpecLiveDigest
                // The one-shot listener is registered before refresh is requested.
                LiveDataHelpers.observeOnce(
                    fragment.agreementsViewModel.liveData,
                    NpawRequestListener(live, fragment)
                )
                fragment.agreementsViewModel.suggestionsSource.refresh()
            }
            4 -> {
                val result = value as Result<*>
                // Success is ignored. A failure is dropped silently when no callback listener is
                // found.
                if (result.isFailure) {
                    val reporter = fragment.findCallbackListener()
                    if (reporter != null) {
                        GeneralUtils.reportFailure(result, reporter)
                    }
                }
            }
            5 -> {
                fragment.overlayViewHolder.scrollToLive(value as SpecLiveDigest?)
            }
            6 -> {
                val result = value as Result<*>
                // Success resumes playback. A failure is either flagged for the view model or
                // passed to the listener.
                result.onSuccess {
                    fragment.playerViewModel.resume()
                }.onFailure { failure ->
                    // A forbidden NDCA error anywhere in the cause chain is reported through the view model
                    val forbidden = ThrowableUtils.causeChain(failure).firstOrNull { it is NdcaForbiddenException }
                    if (forbidden != null) {
                        // postValue may be called from any thread, and the value is delivered
                        // later on the main thread.
                        fragment.playerViewModel.ndcaForbidden.postValue(true)
                    } else {
                        // With no listener, the failure goes unreported.
                        fragment.findCallbackListener()?.report(failure)
                    }
                }
            }
            7 -> {
                val pair = value as Pair<*, *>
                // Either half of the pair may be null. The start-over button is enabled only when
                // the checker is present and the digest's check returns true, and a null digest
                // disables it.
                val channelDigest = pair.first as SpecLiveDigest?
                val availabilityChecker = pair.second as AvailabilityChecker?
                fragment.binding!!.startOverButton.isEnabled = availabilityChecker != null && channelDigest?.checkStartOverAvailable(availabilityChecker) == true
                // The view holder is scrolled even when the digest is null.
                fragment.overlayViewHolder.scrollToLive(channelDigest)
            }
            8 -> { // epgItem
                val item = value as ExtEpgItem?
                fragment.overlayViewHolder.run {
                    // The EPG title goes into currentTimeLabel and the formatted episode label
                    // into durationLabel. A null item or null epgItem leaves an empty string.
                    currentTimeLabel.text = item?.title ?: ""
                    durationLabel.text = item?.epgItem?.let { epgItem ->
                        ContentFormatter.formatEpisodeLabel(fragment.requireContext(), epgItem)
                    } ?: ""
                }
            }
            9 -> {
                // The product title is written only when productTitleEnabled is true. Otherwise
                // the label keeps whatever the EPG branch last set.
                val product = value as GenericProduct?
                if (fragment.playerViewModel.productTitleEnabled.value == true) {
                    fragment.overlayViewHolder.run {
                        currentTimeLabel.text = product?.title ?: ""
                    }
                }
            }
            10 -> { // locked
                // Null counts as unlocked. The lock icon is INVISIBLE while locked and VISIBLE
                // otherwise.
                val locked = (value as Boolean?) == true
                fragment.overlayViewHolder.gestureHandler.run {
                    lockIcon.visibility = if (locked) View.INVISIBLE else View.VISIBLE
                }
            }
            else -> {
                // Reached by index 11 and above. A paused or unknown play state returns early, so
                // the seek bar does not move.
                val duration = value as Duration?
                if (fragment.playerViewModel.playProgressLiveData.value == PlaybackProgress.PlayState.PAUSED ||
                    fragment.playerViewModel.playProgressLiveData.value == null
                ) return
                // While live and following live, the emitted duration is ignored in favor of
                // castDeviceLiveData. For example, an emission of 120 s still sets the bar from
                // the cast value.
                if (fragment.playerViewModel.playStateLiveData.value == Video.Type.LIVE &&
                    fragment.playerViewModel.followLive.value == true
                ) {
                    val currentTime: Duration? = fragment.playerViewModel.castDeviceLiveData.value
                    with(fragment.overlayViewHolder.progressController) {
                        seekBar.progress = currentTime?.getSeconds()?.toInt() ?: 0
                        updatePosition(currentTime, false)
                    }
                } else {
                    with(fragment.overlayViewHolder.progressController) {
                        // A null duration gives 0. Whole seconds are kept, so 90.7 s sets the
                        // progress to 90.
                        seekBar.progress = duration?.getSeconds()?.toInt() ?: 0
                        updatePosition(duration, false)
                    }
                }
            }
        }
    }
}
