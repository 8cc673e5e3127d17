package com.belmenix.playnow.ui.common.details.product.episodelist

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import app.list2.ListItem
import com.belmenix.playnow.api.v2.common.dto.VodEpisodeDigest

/**
 * The episodes of the selected season, one row each with the episode title and description.
 */
class EpisodeListAdapter(config: AsyncDifferConfig<Any>) : ListAdapter<Any, EpisodeListViewHolder>(config) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeListViewHolder =
        EpisodeListViewHolder(parent)

    override fun onBindViewHolder(holder: EpisodeListViewHolder, position: Int) {
        val item = getItem(position)
        holder.item = item
        val episode = item as? VodEpisodeDigest
        holder.titleText.text = episode?.title
        holder.subtitleText.text = episode?.description
    }

    /** Stable ids come from the episode ids. */
    override fun getItemId(position: Int): Long =
        ((getItem(position) as? ListItem)?.id as? Number)?.toLong() ?: position.toLong()
}
