/*
 * Row holder that turns a VideoTrack's quality into a title and dims and disables rows rejected by
 * isSelectable.
 */
package com.belmenix.playnow.ui.player.overlay.settings

import android.view.ViewGroup

import com.belmenix.playnow.R
import app.media2.AdaptiveVideoTrack
import app.media2.VideoTrack
import com.belmenix.playnow.ui.player.PlayerValueMapper

import app.storage.toVideoQuality
import app.ui.holderContext

class VideoViewHolder(parent: ViewGroup) : SettingsViewHolder(parent) {

    var isSelectable: (VideoTrack) -> Boolean = PlayerValueMapper(20) as (VideoTrack) -> Boolean

    override fun setItem(item: Any) {
        item as VideoTrack
        this.item = item

        // The unknown fallback applies only to non-adaptive tracks with no quality, since the
        // adaptive branch always yields text.
        val title = item.run {
            when (this) {
                is AdaptiveVideoTrack -> {
                    // An adaptive track with no quality gets adaptive_max; otherwise it gets
                    // adaptive_min filled with the quality label.
                    when (val quality = toVideoQuality()) {
                        null -> holderContext.getString(R.string.adaptive_max)
                        else -> holderContext.getString(R.string.adaptive_min, holderContext.resources.getStringArray(R.array.video_quality_labels)[quality.ordinal])
                    }
                }
                else -> {
                    val quality = toVideoQuality()
                    quality?.let {
                        // Labels are indexed by enum ordinal, so video_quality_labels needs one
                        // entry per quality, in declaration order.
                        holderContext.resources.getStringArray(R.array.video_quality_labels)[quality.ordinal]
                    }
                }
            } ?: holderContext.getString(R.string.video_quality_unknown)
        }
        titleView.text = title
        itemView.apply {
            val isAllowed = isSelectable(item)
            // Rejected rows stay visible at 40% opacity but are not clickable.
            alpha = if (isAllowed) 1f else 0.4f
            isClickable = isSelectable(item)
        }
    }
}
