/*
 * Shows a player settings pane: three lists each bound to a renderer of the shared view model's
 * epgTrackingSource, an action button, and a notice when the current DRM item caps video height.
 * onViewCreated attaches the adapters and calls observeSettings for each adapter and renderer
 * pair. Each pair pushes track lists and selections into the adapter and sends picks back through
 * trackOptions. isQualityAvailable decides both whether the notice shows and which height it
 * names.
 */
package com.belmenix.playnow.ui.player.overlay.settings

import analytics.ScreenMeasurable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.ConfirmationBinding
import app.callbacks2.TrackRenderer
import app.media2.VideoTrack
import app.list2.ListItem
import com.belmenix.playnow.player.renderer.VideoTrackType
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.player.PlayerViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class PlayerSettingsFragment : Fragment(), ScreenMeasurable {

    companion object

    /**
     * Set in onCreateView and cleared in onDestroyView; the !! reads in onViewCreated rely on
     * running between the two.
     */
    private var binding: ConfirmationBinding? = null
    val viewModel: PlayerViewModel by sharedViewModel()
    /**
     * Lazy adapters are created once per fragment and outlive a destroyed view; each new view
     * reattaches them.
     */
    private val trackOptionsAdapter by lazy {
        TextOptionAdapter()
    }
    private val sortedOptionsAdapter by lazy {
        SortedOptionsAdapter()
    }
    private val videoAdapter by lazy {
        VideoAdapterFactory(this)()
    }

    var contentProvider: (() -> Unit)? = null

    override fun getScreenMeasurementParams(): Map<String, String> =
        emptyMap()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        ConfirmationBinding.inflate(inflater, container, false).apply {
            binding = this
        }.root

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.videoList.adapter = trackOptionsAdapter
        binding!!.sortedList.adapter = sortedOptionsAdapter
        binding!!.qualityList.adapter = videoAdapter

        val epgTrackingSource = viewModel.epgTrackingSource

        observeSettings(trackOptionsAdapter, epgTrackingSource.subtitleRenderer)
        observeSettings(sortedOptionsAdapter, epgTrackingSource.audioSelector)
        observeSettings(videoAdapter, epgTrackingSource.videoSelector)

        binding!!.actionButton.setOnClickListener(FragmentClickListener(this))
        binding!!.actionButton.setText(R.string.player_close_pane)

        val qualitySubtitles =
            viewModel.epgTrackingSource.videoSelector.trackList.value as Collection<VideoTrack>?
        val isHighQualityVisible =
            qualitySubtitles?.any { !isQualityAvailable(it) } ?: false
        // Example: tracks of 1080, 720 and 480 under a cap of 720 make 1080 unavailable, so the
        // notice shows and the descending scan yields 720. A null track list hides the notice.
        if (isHighQualityVisible && qualitySubtitles != null) {
            // Height of the best track that the current DRM item still allows
            val maxHeight =
                qualitySubtitles.map { Pair(it.height, isQualityAvailable(it)) }
                    .sortedByDescending { it.first }
                    .firstOrNull { it.second }
                    ?.first
            binding!!.infoText.visibility = View.VISIBLE
            binding!!.infoText.text = getString(
                R.string.player_high_quality_packet,
                maxHeight?.let { height ->
                    val qualityNames =
                        context?.resources?.getStringArray(R.array.player_quality_mapping)
                    // Below 540 maps to index 0, 540–719 to 1, 720–1079 to 2, and 1080 or more to
                    // 3. If no track is allowed, maxHeight is null and null becomes the format
                    // argument.
                    when {
                        height < 540 -> qualityNames?.get(0)
                        height in 540..719 -> qualityNames?.get(1)
                        height in 720..1079 -> qualityNames?.get(2)
                        else -> qualityNames?.get(3)
                    }
                }
            )
        } else {
            binding!!.infoText.visibility = View.GONE
        }

    }

    // A track is available unless the DRM item limits the height below the track's height.
    fun isQualityAvailable(value: VideoTrack): Boolean {
        val maxHeight = viewModel.audioFocusSource.renderItem?.maybeMultikeyDrm?.maxHeight
        return !(maxHeight != null && maxHeight < value.height ?: 0)
    }

    fun observeSettings(
        optionsAdapter: OptionsAdapter,
        trackRenderer: TrackRenderer,
    ) {
        // viewLifecycleOwner stops these updates at onDestroyView and needs a live view, so this
        // is only called from onViewCreated.
        trackRenderer.trackList.observe(viewLifecycleOwner) {
            optionsAdapter.selectionObserver(it)
        }
        trackRenderer.trackCount.observe(viewLifecycleOwner) {
            optionsAdapter.select(it)
        }

        // Picks from the adapter reach selectTrack on this same renderer through trackMapper, and
        // refresh runs only after the mapper is set.
        optionsAdapter.trackMapper = { trackRenderer.trackOptions(it) }
        optionsAdapter.refresh()
    }

    /** Selects [track] on this renderer for the type of the item played. */
    private fun TrackRenderer.trackOptions(track: ListItem) =
        selectTrack(track, VideoTrackType.fromVideoType(viewModel.currentPlayItemLiveData.value?.videoType))
}
