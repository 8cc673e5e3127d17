package com.belmenix.playnow.ui.common.details.product.episodevod

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.catalog.items.WatchedEpisode
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.ProductDetails
import com.belmenix.playnow.ui.common.details.product.productdescription.ProductDescriptionFragment
import com.belmenix.playnow.ui.common.details.product.productinfo.ProductInfoFragment

/**
 * The two pages of an episode's details: its description and its product info. [update] points
 * them at another episode.
 */
class EpisodeVodPagerAdapter(
    private val context: Context,
    fragmentManager: FragmentManager,
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /** Called with an episode's details when the user picks it for playback. */
    var onEpisodeClick: ((ProductDetails) -> Unit)? = null

    /** Called when an episode is picked from a list. */
    var onEpisodeSelected: ((WatchedEpisode) -> Unit)? = null

    private var episodeId: Long = 0L
    private var sortBy: Any? = null
    private var sortDir: Any? = null

    /** Shows the given episode, with the given episode order (null keeps the server's). */
    fun update(sortBy: Any?, sortDir: Any?, episodeId: Long) {
        this.sortBy = sortBy
        this.sortDir = sortDir
        this.episodeId = episodeId
        notifyDataSetChanged()
    }

    override fun getCount(): Int = 2

    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    override fun getItem(position: Int): Fragment = when (position) {
        0 -> ProductDescriptionFragment.newInstance(episodeId, EntityType.VOD_EPISODE)
        else -> ProductInfoFragment.newInstance(episodeId, EntityType.VOD_EPISODE)
    }

    override fun getPageTitle(position: Int): CharSequence =
        context.getString(if (position == 0) 2131952345 else 2131952347)
}
