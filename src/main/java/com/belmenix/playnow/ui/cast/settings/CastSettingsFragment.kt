/*
 * Shows the cast player's subtitle and audio choices in a two-section list, and keeps that list,
 * the cast view model and the local player's preferred-track selectors in step. onCreateView
 * builds the view. onViewCreated wires the adapter and fills it from the cast manager's tracks.
 * onResume then marks the current selections, waiting until the cast manager reports tracks. A tap
 * goes through the adapter's listener: the view model selects the track, the adapter highlights
 * what the view model now reports, and the player's selector records the choice for the current
 * video type.
 */
package com.belmenix.playnow.ui.cast.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.Keep
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.ScreenMeasurable
import util.ViewFinder
import app.cast.tracks.CastMediaSubtitlesTrack
import com.google.android.gms.cast.MediaTrack
import com.belmenix.playnow.player.renderer.VideoTrackType
import com.belmenix.playnow.ui.cast.CastTrackViewModel
import com.belmenix.playnow.ui.player.PlayerViewModel
import app.binding.CoordinatorToolbarBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.media2.AudioItem
import app.media2.NoSubtitlesTrack as NoSubtitles
import app.media2.PlayerTracks
import navigation.Navigator
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import app.tracks.PreferredTrackSelector
import app.multi.MiscUtils
import java.util.concurrent.Executor

/**
 * Fragment containing the audio and subtitles track settings for the cast player
 */
@Keep
class CastSettingsFragment : Fragment(), ScreenMeasurable {

    /**
     * The first object from MiscUtils.parent(this) that implements Navigator, looked up anew on
     * each read; when there is none, the toolbar's back tap does nothing.
     */
    val navigator: Navigator?
        get() = MiscUtils.parent(this)
            .mapNotNull { (it as? Navigator) }
            .firstOrNull()

    private val castViewModel: CastTrackViewModel by sharedViewModel()

    private var _binding: CoordinatorToolbarBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding: CoordinatorToolbarBinding get() = _binding!!
    /**
     * Built when the fragment is constructed, with an Executor from Koin, so it outlives each view
     * and keeps its listeners across view recreation.
     */
    internal val castSettingsAdapter = CastSettingsAdapter(get<Executor>())
    private val playerViewModel: PlayerViewModel by sharedViewModel()

    override fun getScreenMeasurementParams(): Map<String, String> = emptyMap()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // missingId is updated before each lookup, so the exception names the first required view
        // that is absent. The third view must exist but is not kept in the binding.
        val view = inflater.inflate(2131558504, container, false)
        val root = view as CoordinatorLayout
        // Id of the view currently looked up, reported if it is missing
        var missingId = 2131362895
        val recycler = ViewFinder.findChildViewById(view, 2131362895) as RecyclerView?
        if (recycler != null) {
            missingId = 2131363122
            val toolbar = ViewFinder.findChildViewById(view, 2131363122) as Toolbar?
            if (toolbar != null) {
                missingId = 2131363124
                if ((ViewFinder.findChildViewById(view, 2131363124) as TextView?) != null) {
                    _binding = CoordinatorToolbarBinding(root, recycler, toolbar)
                    return binding.root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // Runs in the view's lifecycle scope, so the polling stops when the view is destroyed. It
        // checks up to five times, waiting 2000 ms after each empty check. If tracks first appear
        // on the third check, that is a 4 s wait. If they never appear, it gives up silently after
        // 10 s with no selection marked.
        viewLifecycleOwner.lifecycleScope.launch {
            var selectedTracksFound = false
            var retries = 0
            val maxRetries = 5

            while (!selectedTracksFound && retries < maxRetries) {
                val tracks = castViewModel.castManager.mediaTracks
                if (tracks != null) {
                    selectingAudioTrack()
                    selectingSubtitlesTrack()
                    selectedTracksFound = true
                } else {
                    delay(2000)
                    retries++
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.toolbar.setNavigationOnClickListener { navigator?.goBack() }
        binding.recycler.run {
            layoutManager = LinearLayoutManager(context)
            adapter = castSettingsAdapter
        }

        castSettingsAdapter.apply {
            subtitlesHeaderText = getString(2131952336)
            // The subtitles header is notified at position 0 and the audios header at
            // subtitlesSectionSize, the first row after the subtitles section.
            notifyItemChanged(0)
            audiosHeaderText = getString(2131952317)
            notifyItemChanged(subtitlesSectionSize)

            // The adapter highlights what the view model reports after the selection, falling back
            // to NoSubtitles, rather than the tapped item. The cast requires the subtitle renderer
            // to be a PreferredTrackSelector, or a ClassCastException is thrown. The current play
            // item may be null, in which case fromVideoType receives null.
            subtitleClickListener = { subtitlesTrack: PlayerTracks ->
                castViewModel.selectSubtitlesTrack(subtitlesTrack)
                castSettingsAdapter.selectSubtitle(castViewModel.getSubtitlesTrack() ?: NoSubtitles)

                val epgTrackingSource =
                    (playerViewModel.epgTrackingSource.subtitleRenderer as PreferredTrackSelector)

                val currentTrackType = VideoTrackType.fromVideoType(
                    (playerViewModel.currentPlayItemLiveData.value)?.videoType
                )

                epgTrackingSource.selectTrack(subtitlesTrack, currentTrackType)
            }
            notifyDataSetChanged()

            // Same flow as the subtitles listener. The audio selector must be a
            // PreferredTrackSelector.
            audioClickListener = { audioTrack: AudioItem ->
                castViewModel.selectAudioTrack(audioTrack = audioTrack)
                castSettingsAdapter.selectAudio(castViewModel.getAudioTrack())

                val epgTrackingSource =
                    (playerViewModel.epgTrackingSource.audioSelector as PreferredTrackSelector)

                val currentTrackType = VideoTrackType.fromVideoType(
                    (playerViewModel.currentPlayItemLiveData.value)?.videoType
                )

                epgTrackingSource.selectTrack(audioTrack, currentTrackType)
            }
            notifyDataSetChanged()
        }

        // One subtitles entry per distinct key of the text tracks
        val subtitleTracks = castViewModel.castManager.mediaTracks?.let {
            // Tracks without a language are dropped, and the first track of each language stands
            // for it. For example, languages en, en and de give two entries; with NoSubtitles
            // added last, the list has three items.
            it.filter { item -> item.subtype == MediaTrack.SUBTYPE_SUBTITLES }
                .filter { item -> item.language != null }
                .groupBy { item -> item.language }
                .map { item ->
                    CastMediaSubtitlesTrack(
                        mediaTrack = item.value.first()
                    )
                }.toSet()
        }

        // When the cast manager has no tracks yet, neither list is submitted here.
        if (subtitleTracks != null) {
            castSettingsAdapter.subtitlesDiffer.submitList(
                (subtitleTracks + NoSubtitles).toList(),
                null
            )
        }

        val audioTracks = castViewModel.castManager.groupedTracks

        if (audioTracks != null) {
            castSettingsAdapter.audiosDiffer.submitList(audioTracks.toList(), null)
        }
    }

    /**
     * Keeps an existing view-model choice; otherwise it picks one by the fallback chain and stores
     * it in the view model. With no grouped tracks, the adapter receives null.
     */
    private fun selectingAudioTrack() {
        var selectedTrack: AudioItem? = castViewModel.getAudioTrack()

        if (selectedTrack == null) {
            val castManager = castViewModel.castManager
            // Prefer Polish, then undetermined language, then any track
            selectedTrack = castManager.groupedTracks
                ?.firstOrNull { it.language == "pl" }
                ?: castManager.groupedTracks
                    ?.firstOrNull { it.language == "und" }
                ?: castManager.groupedTracks
                    ?.firstOrNull()
            if (selectedTrack != null) {
                castViewModel.selectAudioTrack(selectedTrack)
            }
        }
        castSettingsAdapter.selectAudio(selectedTrack)
    }

    /**
     * With no current choice, NoSubtitles becomes the selection in both the view model and the
     * adapter, so one row is always marked.
     */
    private fun selectingSubtitlesTrack() {
        val selectedTrack = castViewModel.getSubtitlesTrack()

        if (selectedTrack == null) {
            castViewModel.selectSubtitlesTrack(NoSubtitles)
            castSettingsAdapter.selectSubtitle(NoSubtitles)
        } else {
            castSettingsAdapter.selectSubtitle(selectedTrack)
        }
    }

    companion object {
        private const val TAG = "n7.CastSettingsFragment"

        /**
         * Invokes the adapter's listener; before onViewCreated assigns it, the call does nothing
         * and returns null.
         */
        @JvmStatic
        fun onSubtitlesTrackSelected(fragment: CastSettingsFragment, track: PlayerTracks) =
            fragment.castSettingsAdapter.subtitleClickListener?.invoke(track)

        @JvmStatic
        fun onAudioTrackSelected(fragment: CastSettingsFragment, track: AudioItem) =
            fragment.castSettingsAdapter.audioClickListener?.invoke(track)

        /** [value] as a navigator, or null when it is none. */
        fun asNavigator(value: Any?): navigation.Navigator? = value as? navigation.Navigator
    }
}
