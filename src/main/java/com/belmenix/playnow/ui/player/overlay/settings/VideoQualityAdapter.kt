/*
 * Shows video tracks, trimming and sorting each submitted list and giving each row holder a
 * selectability check.
 */
package com.belmenix.playnow.ui.player.overlay.settings

import android.view.ViewGroup

import app.media2.AdaptiveVideoTrack
import app.media2.VideoTrack
import com.belmenix.playnow.ui.player.PlayerValueMapper

import app.text.ContentFormatter
import app.list2.ListItem
import app.storage.toVideoQuality

class VideoQualityAdapter : OptionsAdapter() {

    var onQualitySelected: (VideoTrack) -> Boolean = PlayerValueMapper(19) as (VideoTrack) -> Boolean

    override fun createViewHolder(parent: ViewGroup): SettingsViewHolder =
        VideoViewHolder(parent).apply {
            // The check is copied at creation, so later changes to onQualitySelected reach only
            // new holders.
            isSelectable = onQualitySelected
        }

    override fun submitList(list: List<ListItem>?) {
        // Keeps all adaptive tracks plus the highest-bitrate track of every quality.
        super.submitList(list?.run {
            val (adaptiveTracks, manualTracks) = partition { it is AdaptiveVideoTrack }
            // A non-VideoTrack item makes the cast throw, and tracks with a null quality share one
            // group. For example, 720p at 2 and 3 Mbps plus 1080p at 5 Mbps keeps the 3 and 5 Mbps
            // tracks.
            val bestPerQuality = manualTracks
                .groupBy { (it as VideoTrack).toVideoQuality() }
                .mapNotNull { (_, tracksInQuality) ->
                    tracksInQuality.maxByOrNull { (it as VideoTrack).bitrate }
                }
            (adaptiveTracks + bestPerQuality)
        }?.sortedWith(ContentFormatter.cachedFormatter))
        notifyDataSetChanged()
    }
}
