/*
 * Drives the live-TV player overlay. On top of the base controls it holds the wrapping channel
 * logo list, the title and subtitle, a sliding details panel, the live seek bar and the extra
 * action buttons. Construction looks up the views, wires the adapter to a dispatch callback and
 * posts InitialScrollTask so the list starts mid-range. updateLives and scrollToLive then refill
 * and reposition the list as channels change. The info button fades the controls out, and the
 * toggle button calls showOverlay, which fades them back in and slides the details panel away.
 */
package com.belmenix.playnow.ui.player.overlay.live

import com.belmenix.playnow.player.renderer.PlaybackProgress
import android.transition.Slide
import android.transition.TransitionManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.ui.common.purchase.packet.DispatchLambda
import com.belmenix.playnow.ui.util.TouchReportingRelativeLayout
import com.belmenix.playnow.ui.view.LiveSeekBar
import androidx.core.content.ContextCompat
import app.core.ButtonBinding
import overlay.LiveSeekBarController
import overlay.PlayerOverlayController
import overlay.ScrollToPositionOnLayout
import scroll.LiveSmoothScroller
import app.util2.CommonUtils

class LivePlayerOverlayController(
    playerOverlay: TouchReportingRelativeLayout,
) : PlayerOverlayController(playerOverlay) {

    val colorLive: Int = ContextCompat.getColor(playerOverlay.context, R.color.red)
    val colorDisabled: Int = ContextCompat.getColor(playerOverlay.context, R.color.gray)

    val titleView: TextView = playerOverlay.findViewById(R.id.txt_title)
    val livesRecycler: RecyclerView = playerOverlay.findViewById(R.id.recycler_program)
    /**
     * Starts empty, so itemCount stays 0 until updateLives supplies channels.
     */
    internal val livesAdapter: LiveChannelAdapter = LiveChannelAdapter().apply { lives = emptyList() }
    /**
     * One instance serves every smooth scroll in scrollToLive; its target position is set before
     * each start.
     */
    val livesScroller = LiveSmoothScroller(livesRecycler.context)

    internal val slidingPanel: View = playerOverlay.findViewById(R.id.sliding_panel)
    val subtitleView: TextView = playerOverlay.findViewById(R.id.dvr_subtitle)

    internal val seekBarContainer: ViewGroup = playerOverlay.findViewById(R.id.seekbar_container)
    internal val infoPanel: View = playerOverlay.findViewById(R.id.info_panel)

    /**
     * Built from views inside seekBarContainer, so this must stay declared after seekBarContainer,
     * because property initialisers run in declaration order.
     */
    internal val progressController: LiveSeekBarController = run {
        val playTime: TextView = seekBarContainer.findViewById(R.id.txt_play_time)
        val bar: LiveSeekBar = seekBarContainer.findViewById(R.id.media_progress)
        val remainingTime: TextView = seekBarContainer.findViewById(R.id.txt_remaining_time)
        LiveSeekBarController(
            playTime,
            remainingTime,
            bar,
            this,
        ).apply {
            active = true
            bar.livePositionThickness = 6f
        }
    }

    /**
     * Reset to false by showOverlay when it hides the sliding panel.
     */
    internal var detailsShown = false

    /** The play/pause button with its icons: play while not playing, pause while playing. */
    internal val playPauseBinding = ButtonBinding(
        playPauseButton,
        ContextCompat.getDrawable(playerOverlay.context, R.drawable.ic_play_arrow),
        ContextCompat.getDrawable(playerOverlay.context, R.drawable.ic_pause),
    )

    internal var channelSelectListener: ((Any?) -> Any?)? = null

    /** The action buttons of the live controls that PlayerOverlayController does not hold. */
    internal val proceedActionView: View = playerOverlay.findViewById(R.id.button_proceed)
    internal val pipActionView: View = playerOverlay.findViewById(R.id.pip_button)
    internal val productsActionView: View = playerOverlay.findViewById(R.id.button_products)
    internal val qualityActionView: View = playerOverlay.findViewById(R.id.quality_button)
    internal val subtitlesActionView: View = playerOverlay.findViewById(R.id.button_subtitles)
    internal val recordActionView: View = playerOverlay.findViewById(R.id.button_record)
    internal val audioViewHolder = AudioActionHolder(playerOverlay.findViewById(R.id.button_audio))

    /** The audio-track button and the action it runs. */
    internal class AudioActionHolder(val actionView: View) {
        var onClick: (() -> Unit)? = null
    }

    /** Shows play while not playing and pause while playing. */
    fun updatePlayState(state: PlaybackProgress.PlayState?) {
        playPauseButton.setImageDrawable(
            if (state == PlaybackProgress.PlayState.PLAYING) playPauseBinding.secondDrawable else playPauseBinding.firstDrawable
        )
    }

    /** The channel list shown in the overlay. */
    fun updateLives(lives: List<SpecLiveDigest>?) {
        // Null becomes an empty list, which makes itemCount 0; the whole list is redrawn because
        // every position is remapped by the new size.
        livesAdapter.lives = lives.orEmpty()
        livesAdapter.notifyDataSetChanged()
    }

    /** The record button takes clicks only while a recording can be set. */
    fun updateRecordAvailable(available: Boolean?) {
        recordActionView.isEnabled = available == true
        recordActionView.alpha = if (available == true) 1f else 0.3f
    }

    init {

        // Row clicks reach this callback with the clicked LiveChannelViewHolder as the argument.
        livesAdapter.onLiveClick = DispatchLambda(7, this)
        livesAdapter.notifyDataSetChanged()
        livesRecycler.adapter = livesAdapter
        livesRecycler.setHasFixedSize(true)
        // Posted rather than run directly, so the scroll happens after the recycler has been
        // attached; the adapter may still be empty at that point.
        livesRecycler.post(InitialScrollTask(this, livesRecycler))

        playerOverlay.findViewById<View>(R.id.button_info).setOnClickListener(OverlayClickHandler(this, 0))
        playerOverlay.findViewById<View>(R.id.button_toggle_overlay).setOnClickListener(OverlayClickHandler(this, 1))

    }

    override fun showOverlay() {
        seekControls.setVisibility(View.VISIBLE)
        bottomBar.setVisibility(View.VISIBLE)
        // A top bar that was hidden deliberately (INVISIBLE) stays hidden.
        if (topBar.visibility != View.INVISIBLE) {
            topBar.setVisibility(View.VISIBLE)
        }
        seekControls.animate()?.alpha(1f)?.setDuration(200)
        bottomBar.animate()?.alpha(1f)?.setDuration(200)
        if (topBar.visibility != View.INVISIBLE) {
            topBar.animate()?.alpha(1f)?.setDuration(200)
        }
        // The panel slides out toward the bottom.
        Slide(Gravity.BOTTOM).apply {
            duration = 200
            addTarget(slidingPanel)
        }.let { transition ->
            TransitionManager.beginDelayedTransition(controlsContainer, transition)
        }
        // Set GONE after beginDelayedTransition, so that the change is animated as the bottom
        // slide.
        slidingPanel.visibility = View.GONE
        detailsShown = false
    }

    /**
     * Marks l as selected and scrolls the wrapping list to the copy of l nearest the visible rows.
     * It returns early for null, and for a live that indexOf (which compares with equals) does not
     * find in the list.
     */
    fun scrollToLive(l: SpecLiveDigest?) {
        if (l == null) {
            return
        }

        livesAdapter.let { adapter ->
            adapter.selectedLive = l
            // Rebinds all rows so that the indicator and click listeners follow the new selection.
            adapter.notifyDataSetChanged()

            val view = livesRecycler
            val scroller = livesScroller
            val newSelectedPosition = adapter.lives.indexOf(l).takeIf { index ->
                index >= 0
            }

            if (newSelectedPosition == null) {
                return
            }

            // The first non-negative visible position, preferring fully visible rows; null when
            // the layout manager is not linear or when every lookup returns NO_POSITION (-1).
            val downTargetPosition = view.layoutManager?.let { layoutManager ->
                if (layoutManager !is LinearLayoutManager) {
                    null
                } else {
                    listOf(
                        layoutManager.findFirstCompletelyVisibleItemPosition(),
                        layoutManager.findFirstVisibleItemPosition(),
                        layoutManager.findLastCompletelyVisibleItemPosition(),
                        layoutManager.findLastVisibleItemPosition(),
                    ).firstOrNull { position ->
                        position >= 0
                    }
                }
            }

            // With no visible row to compare against, the middle of the range serves as the
            // reference.
            val approxTargetPosition = downTargetPosition ?: (adapter.itemCount / 2)

            // The list wraps around, so take the shortest jump to the selected channel
            val adjustedPosition: Int = run lives@{
                val size = adapter.lives.size
                // Cannot happen once indexOf has found l, but it keeps the modulo below from
                // dividing by zero.
                if (size == 0) {
                    return@lives 0
                }

                // Example with 10 channels, target index 3 and current position 1073741827
                // (normalized 7): the jumps are -4, -14 % 10 = -4 and 6; the smallest by absolute
                // value is -4, which gives 1073741823, and that maps to channel 3.
                val normalizedTarget = newSelectedPosition % size
                val normalizedCurrent = approxTargetPosition % size

                val calculateRelativeJump = { jump: Int ->
                    jump % size
                }

                val relativeJumps = listOf(
                    normalizedTarget - normalizedCurrent,
                    normalizedTarget - normalizedCurrent - size,
                    normalizedTarget - normalizedCurrent + size,
                ).map(calculateRelativeJump)

                approxTargetPosition + (relativeJumps.minByOrNull(Math::abs) ?: (normalizedTarget - normalizedCurrent))
            }

            // Visible positions are not reliable before layout, so the scroll waits for a
            // layout-change listener.
            if (!view.isLaidOut || view.isLayoutRequested) {
                view.addOnLayoutChangeListener(ScrollToPositionOnLayout(downTargetPosition, view, adjustedPosition, scroller))
            } else if (downTargetPosition == null) {
                CommonUtils.scrollToPosition(view, adjustedPosition)
            } else {
                if (adjustedPosition == -1) {
                    AppLogger.i(LOG_TAG, "Invalid scroll target", null)
                    return
                }

                // The shared scroller is retargeted each time before it starts.
                scroller.targetPosition = adjustedPosition
                view.layoutManager?.startSmoothScroll(scroller)
            }
        }
    }

    companion object {
        private const val LOG_TAG = "n7.LivePlayerOverlay"
    }
}
