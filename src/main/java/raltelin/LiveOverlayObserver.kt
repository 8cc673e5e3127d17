/*
 * Turns observed values into view updates on a VodPlayerOverlayFragment: player results, episode
 * digests, products, play items, record items, VOD episodes and booleans. Each kind casts its
 * input to one expected type, so a value of another type throws ClassCastException. Most kinds
 * read overlayViewHolder. Kinds 3 to 5 also need serialButtons set, or the !! throws.
 * RalteLinAction creates kinds 0 and 1 for its one-shot error and renderer observations.
 */
package raltelin

import android.view.View

import app.text.ContentFormatter

import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.GenericProduct
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.common.dto.VodEpisode
import com.belmenix.playnow.api.v2.common.dto.VodEpisodeDigest
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.ui.player.overlay.vod.VodPlayerOverlayFragment
import com.belmenix.playnow.ui.view.LiveSeekBar

// Observer for the VOD overlay; [kind] selects which value it expects and how it updates the views.
class LiveOverlayObserver(
    val owner: VodPlayerOverlayFragment,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        when (kind) {
            0 -> {
                // Kinds 0 and 1 act the same; they differ only in which observation RalteLinAction
                // attaches them to (error for 0, renderer for 1).
                val result = o as Result<*>
                owner.onError(result)
            }
            1 -> {
                val result = o as Result<*>
                owner.onError(result)
            }
            2 -> {
                val value = o as Boolean?
                val holder = owner.overlayViewHolder
                // Null counts as false. True uses INVISIBLE, which keeps the icon's layout
                // space.
                val isTrue = value == true
                val gestureHandler = holder.gestureHandler
                val visibility = if (isTrue) View.INVISIBLE else View.VISIBLE
                gestureHandler.icon.visibility = visibility
            }
            3 -> {
                val digest = o as VodEpisodeDigest?
                val buttons = owner.serialButtons!!
                // A null digest tints the left button with the colour resource and stops its
                // clicks; a non-null digest clears the tint and restores them.
                val enabled = digest != null
                val button = buttons.leftButton
                if (enabled) button.clearColorFilter() else button.setColorFilter(owner.resources.getColor(2131099705))
                button.isClickable = enabled
            }
            4 -> {
                val digest = o as VodEpisodeDigest?
                val buttons = owner.serialButtons!!
                // Same rule as kind 3, applied to the right button.
                val enabled = digest != null
                val button = buttons.rightButton
                if (enabled) button.clearColorFilter() else button.setColorFilter(owner.resources.getColor(2131099705))
                button.isClickable = enabled
            }
            5 -> {
                val product = o as GenericProduct?
                val buttons = owner.serialButtons!!
                // Only a VOD_EPISODE product shows the serial buttons; a null product or any other
                // type gives GONE, which also frees their layout space.
                val visibility = if (product?.type == EntityType.VOD_EPISODE) View.VISIBLE else View.GONE
                buttons.rootView.visibility = visibility
                // The title is written for any non-null product, episode or not, while a null
                // product leaves the label as it was.
                if (product != null) {
                    val holder = owner.overlayViewHolder
                    val title = product.title
                    holder.currentTimeLabel.text = title
                }
            }
            6 -> {
                val item = o as PlayItem?
                val holder = owner.overlayViewHolder
                val itemType: Video.Type? = item?.videoType
                val recordingType = Video.Type.RECORDING
                val visible = View.VISIBLE
                // Example: a RECORDING item gives 0 and hides both icons; a null item has a null
                // type, which differs from RECORDING, so both icons show.
                val notRecording = if (itemType != recordingType) 1 else 0
                // Either icon may be absent from the layout, so each is updated only when found.
                val secondaryView: View? = holder.secondaryIcon
                if (secondaryView != null) secondaryView.visibility = if (notRecording != 0) View.VISIBLE else View.GONE
                val primaryView: View? = holder.primaryIcon
                if (primaryView != null) primaryView.visibility = if (notRecording == 0) View.GONE else visible
            }
            7 -> {
                val item = o as RecordItem?
                if (item != null) {
                    val holder = owner.overlayViewHolder
                    val name = item.name
                    holder.currentTimeLabel.text = name
                    val currentHolder = owner.overlayViewHolder
                    val context = owner.requireContext()
                    val formatted = ContentFormatter.formatSeasonEpisode(context, item.season, item.episode)
                    // When formatSeasonEpisode returns null, the duration label is set to empty
                    // text.
                    val label = formatted ?: ""
                    currentHolder.durationLabel.text = label
                }
            }
            8 -> {
                val episode = o as VodEpisode?
                if (episode != null) {
                    val holder = owner.overlayViewHolder
                    val context = owner.requireContext()
                    // The season number is read without a null check while the episode number may
                    // be null; both are converted to Int before formatting.
                    val seasonNumber = episode.season.number.toInt()
                    val episodeNumber = episode.episode?.toInt()
                    val formatted = ContentFormatter.formatSeasonEpisode(context, seasonNumber, episodeNumber)
                    val label = formatted ?: ""
                    holder.durationLabel.text = label
                }
            }
            else -> {
                val value = o as Boolean?
                val holder = owner.overlayViewHolder
                // Example: null gives false, so next and previous both show, previousLive is false
                // and the touch listener is kept; true hides both buttons.
                val booleanValue = value ?: false
                val nextVisibility = if (booleanValue) View.GONE else View.VISIBLE
                holder.nextButton.visibility = nextVisibility
                val previousVisibility = if (!booleanValue) View.VISIBLE else View.GONE
                holder.previousButton.visibility = previousVisibility
                // previousLive needs a true value and a play state of LIVE, RECORDING or EPG_ITEM;
                // any other play state leaves it false.
                val previousLive = value == true && (owner.playerViewModel.playStateLiveData.value == Video.Type.LIVE
                        || owner.playerViewModel.playStateLiveData.value == Video.Type.RECORDING
                        || owner.playerViewModel.playStateLiveData.value == Video.Type.EPG_ITEM)
                owner.overlayViewHolder.controls.previousLive = previousLive
                // Only an explicit false removes the seek bar's touch listener; null does not,
                // although the visibility logic above treats null as false.
                if (value == false) {
                    (owner.overlayViewHolder.controlsContainer2.findViewById<LiveSeekBar>(2131362833)).setOnTouchListener(null)
                }
            }
        }
    }
}

/** The overlay's handling of a player result (failure reported, success resumes). */
@Suppress("UNCHECKED_CAST")
private fun VodPlayerOverlayFragment.onError(result: Result<*>) = handleResult(result as Result<Any?>)
