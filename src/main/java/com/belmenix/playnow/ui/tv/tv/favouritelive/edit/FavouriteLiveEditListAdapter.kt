/*
 * Feeds a RecyclerView four sections: a favourites header, the favourites or one empty-info row,
 * an other-lives header, then the other lives or one empty-info row. getItemCount, getItemViewType
 * and onBindViewHolder each derive the same block sizes from favLives and otherLives. View types
 * are ItemType ordinals that onCreateViewHolder maps back. The lists are plain fields, so
 * assigning them does not notify and callers call notifyDataSetChanged.
 */
package com.belmenix.playnow.ui.tv.tv.favouritelive.edit

import android.view.ViewGroup
import com.belmenix.playnow.ui.tv.tv.favouritelive.edit.`FavouriteLiveEditListAdapter$ItemType` as ItemType
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest

class FavouriteLiveEditListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var favLives: List<SpecLiveDigest> = emptyList()
    lateinit var favLivesLiveData: MutableLiveData<List<SpecLiveDigest>>

    var otherLives: List<SpecLiveDigest> = emptyList()
    /**
     * lateinit: reading it before assignment, as the favourites-load callback does, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var otherLivesLiveData: MutableLiveData<List<SpecLiveDigest>>

    var onFavLiveClick: ((SpecLiveDigest?) -> Unit)? = null
    var onOtherLiveClick: ((SpecLiveDigest?) -> Unit)? = null

    var favLivesTitle: String? = null
    var otherLivesTitle: String? = null

    override fun getItemCount(): Int {
        // two headers, plus one empty-info row for each list that has no items
        val favBlock = favLives.size + 2 + if (favLives.isNotEmpty()) 0 else 1
        // Example: 3 favourites and no others give 5 + 1 = 6 rows: header, three favourites, other
        // header, empty info.
        val otherBlock = otherLives.size + if (otherLives.isNotEmpty()) 0 else 1
        return favBlock + otherBlock
    }

    @Suppress("ComplexMethod")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val favBlockSize = favLives.size + if (favLives.isNotEmpty()) 0 else 1

        when (getItemViewType(position)) {
            ItemType.HEADER_FAV_LIVES.ordinal -> {
                val itemHolder = holder as EditListHeaderViewHolder
                itemHolder.titleText.text = favLivesTitle
            }
            ItemType.FAV_LIVES.ordinal -> {
                val itemHolder = holder as EditListEditLiveViewHolder
                // Skips the favourites header at position 0.
                val idx = position - 1
                itemHolder.bind(favLives[idx])
                // The listener reads itemHolder.item at click time, so a recycled holder reports
                // its current digest; the handler is captured at bind time, so a later change
                // applies only after rebinding.
                val onClick = onFavLiveClick
                itemHolder.statusImage.setOnClickListener { onClick?.invoke(itemHolder.item) }
            }
            ItemType.EMPTY_INFO.ordinal -> {
                val itemHolder = holder as FavouriteLiveEditViewHolder
            }
            ItemType.HEADER_OTHER_LIVES.ordinal -> {
                val itemHolder = holder as EditListHeaderViewHolder
                itemHolder.titleText.text = otherLivesTitle
            }

            ItemType.OTHER_LIVES.ordinal -> {
                // Skips the favourites block and both headers: with no favourites the block size
                // is 1, so position 3 maps to otherLives[0].
                val idx = position - favBlockSize - 2
                val itemHolder = holder as EditListLiveViewHolder
                itemHolder.bind(otherLives[idx])
                val onClick = onOtherLiveClick
                itemHolder.statusImage.setOnClickListener { onClick?.invoke(itemHolder.item) }
            }
        }
    }

    /**
     * Rows: favourites header, favourites (or empty info), other lives header, other lives (or empty info).
     */
    override fun getItemViewType(position: Int): Int {
        val favBlockSize = favLives.size + if (favLives.isNotEmpty()) 0 else 1

        return when {
            position == 0 -> ItemType.HEADER_FAV_LIVES.ordinal
            // An empty favourites list still reserves position 1 for its empty-info row.
            position in 1..favBlockSize -> if (favLives.isNotEmpty()) ItemType.FAV_LIVES.ordinal else ItemType.EMPTY_INFO.ordinal
            position == favBlockSize + 1 -> ItemType.HEADER_OTHER_LIVES.ordinal
            position > favBlockSize + 1 -> if (otherLives.isNotEmpty()) ItemType.OTHER_LIVES.ordinal else ItemType.EMPTY_INFO.ordinal
            else -> ItemType.EMPTY_INFO.ordinal
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Relies on getItemViewType returning only ordinals; both headers share one holder type
        // and differ only by the title set in binding.
        return when (ItemType.values()[viewType]) {
            ItemType.HEADER_FAV_LIVES -> EditListHeaderViewHolder(parent)
            ItemType.FAV_LIVES -> EditListEditLiveViewHolder(parent)
            ItemType.EMPTY_INFO -> FavouriteLiveEditViewHolder(parent, R.layout.mobile_favourite_live_edit_empty_item)
            ItemType.HEADER_OTHER_LIVES -> EditListHeaderViewHolder(parent)
            ItemType.OTHER_LIVES -> EditListLiveViewHolder(parent)
        }
    }

}
