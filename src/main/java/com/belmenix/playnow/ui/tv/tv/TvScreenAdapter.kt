/*
 * Feeds a RecyclerView with five fixed sections followed by one row per LiveItem held in an
 * AsyncListDiffer. The fixed sections are a title, a filter strip, a subscriber card or empty
 * placeholder, a carousel of EPG entries and an item bound to onOpenClick. Callers set the public
 * fields and callbacks, then notify the matching position. The differ reports its own changes
 * through AdapterUpdateCallback. getItemViewType picks a holder type per position,
 * onCreateViewHolder builds and wires that holder, and onBindViewHolder copies the current field
 * values into it. Holders that are StatefulViewHolder write their saved state into viewStates by
 * item id, and binding reads it back for the carousel and the live rows.
 */
package com.belmenix.playnow.ui.tv.tv

import app.cache.holder.DeviceConfig
import android.content.res.ColorStateList
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import com.belmenix.common.android.util.ParcelableSparseArray
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareBrightImage
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.model.domain.live.ObreVo
import com.belmenix.playnow.ui.common.recycler.StatefulViewHolder

import app.talvovex.NdcaStore

import app.extensions.context

import app.obrevo.EpgListHolder

import com.bumptech.glide.load.engine.DiskCacheStrategy

import ndca.NdcaLiveAdapter

import okhttp3.HttpUrl

import programs.ProgramItem

import rows.CarouselViewHolder
import rows.LiveEpgRowViewHolder

import states.EmptyViewHolder

import subscription.SubscriberViewHolder

import app.holder.TitleViewHolder


import updates.AdapterUpdateCallback

import java.util.concurrent.Executor
import androidx.recyclerview.widget.AsyncDifferConfig

// Positions 0..4 are fixed sections; the live rows from the differ follow them.
internal class TvScreenAdapter(
    val backgroundExecutor: Executor,
    val exUpcContextualInfo: LiveData<*>,
    val ndcaContextualInfo: NdcaStore
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read only when position 0 is bound, so a new value shows once that position is rebound.
     */
    var title: CharSequence? = null
    /**
     * Selection for the filter strip at position 1. Binding compares it with the strip adapter's
     * own selection to decide which filter items to refresh and where to center.
     */
    var selectedLive: ObreVo? = null
    /**
     * Installed as the filter holder's filterListener on each bind of position 1.
     */
    var onFilterSelected: ((ObreVo) -> Unit)? = null
    var onHeaderClick: (() -> Unit)? = null
    var onItemAction: ((ComplexEpg) -> Unit)? = null
    /**
     * Invoked with the row's live when a live row's channel view is clicked.
     */
    var onEpgItemClick: ((SpecLiveDigest) -> Unit)? = null
    /**
     * This and the next two callbacks are copied into each live row's program adapter, and only
     * for rows that have programmes.
     */
    var onLiveClick: ((ComplexEpg) -> Unit)? = null
    var onLiveLongClick: ((ComplexEpg) -> Unit)? = null
    var onLiveAction: ((ComplexEpg) -> Unit)? = null
    var onOpenClick: (() -> Unit)? = null
    var onCardClick: (() -> Unit)? = null

    /**
     * Position 2 uses the subscriber card only when subscriber is non-null and subscriberActive is
     * true. Otherwise it uses the empty placeholder type.
     */
    var subscriber: Subscriber? = null

    var subscriberActive: Boolean = false

    /**
     * Read at bind time for the NDCA badge in live rows. The carousel adapter receives it only
     * when that holder is created.
     */
    var ispType: IspType? = null

    /**
     * Runs after every live row bind, including rows bound without programmes.
     */
    var onEpgBound: (LiveItem) -> Unit = {}
    var filters: List<ObreVo> = emptyList()

    var epgItems: List<ComplexEpg> = emptyList()

    /**
     * Rows count as the same item when their live ids match, and as unchanged only when the whole
     * LiveItem is equal. The diff runs on backgroundExecutor.
     */
    val differ = AsyncListDiffer<LiveItem>(
        // Differ positions are shifted past the fixed sections.
        AdapterUpdateCallback(this) { position: Int -> position + 5 },
        AsyncDifferConfig.Builder(object : DiffUtil.ItemCallback<LiveItem>() {
                override fun areItemsTheSame(oldItem: LiveItem, newItem: LiveItem): Boolean {
                    return oldItem.live.id == newItem.live.id
                }

                override fun areContentsTheSame(oldItem: LiveItem, newItem: LiveItem): Boolean {
                    return oldItem == newItem
                }
            }).setBackgroundThreadExecutor(backgroundExecutor).build()
    )

    /**
     * Keyed by getItemId, so the fixed sections use -1 to -5 and live rows use their live id.
     */
    val viewStates = LinkedHashMap<Long, Any>()

    /**
     * Setting submits the list for an asynchronous diff. Reading returns the differ's list, which
     * keeps the previous value until that diff is applied.
     */
    var currentList: List<LiveItem>
        get() = differ.currentList
        set(value) {
            differ.submitList(value)
        }

    /**
     * Five fixed sections always count, so an empty live list still gives five items.
     */
    override fun getItemCount() = currentList.size + 5

    /**
     * Each fixed section gets its own negative id. A row uses its live id, or 0 when the list is
     * empty. For example, position 7 reads row index 2.
     */
    override fun getItemId(position: Int): Long {
        return when (position) {
            0 -> -1
            1 -> -2
            2 -> -3
            3 -> -4
            4 -> -5
            else -> {
                getItemAt(position)?.live?.id ?: 0L
            }
        }
    }

    /**
     * View types do not follow positions one to one. Position 4 maps to type 5, rows map to type
     * 4, and position 2 switches between 2 and 6 based on the subscriber fields.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0
            1 -> 1
            2 -> if (subscriber == null || !subscriberActive) {
                6
            } else {
                2
            }
            3 -> 3
            4 -> 5
            else -> 4
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (position) {
            0 -> {
                (holder as TitleViewHolder).titleView.text = title
            }
            1 -> {
                val filtersHolder = holder as EpgListHolder
                val currentFilters = filters
                filtersHolder.items = currentFilters
                val filterAdapter = filtersHolder.adapter
                // The lambda reads filterListener at click time, so the assignment of
                // onFilterSelected a few lines below takes effect.
                filterAdapter.onFilterSelected = { filter ->
                    filtersHolder.filterListener?.invoke(filter as ObreVo)
                }
                filterAdapter.notifyDataSetChanged()
                filterAdapter.submitList(currentFilters)
                // Centers on the strip's existing selection after the new list is submitted,
                // before any new selection is applied.
                filterAdapter.selectedFilter?.let { filterAdapter.centerOnFilter(it) }
                filtersHolder.filterListener = onFilterSelected
                filterAdapter.notifyDataSetChanged()
                val selected = selectedLive
                // Only the previously selected and newly selected filters are refreshed. For
                // example, with the old selection at index 2 and the new one at index 5, items 2
                // and 5 are notified.
                if (filterAdapter.selectedFilter != selected) {
                    val previousIndex = filterAdapter.selectedFilter?.let { filterAdapter.items.indexOf(it) }
                    val newIndex = selected?.let { filterAdapter.items.indexOf(it) }
                    filterAdapter.selectedFilter = selected
                    previousIndex?.let { filterAdapter.notifyItemChanged(it) }
                    newIndex?.let { filterAdapter.notifyItemChanged(it) }
                }
                if (selected != null) {
                    filterAdapter.centerOnFilter(selected)
                }
            }
            2 -> {
                // This repeats the condition in getItemViewType. When it fails, the holder is the
                // empty placeholder and nothing is bound.
                if (subscriber != null && subscriberActive) {
                    val subscriberHolder = holder as SubscriberViewHolder
                    val onClick = onCardClick
                    subscriberHolder.onClick = onClick
                    // A null onCardClick clears the listener instead of leaving an old one
                    // attached.
                    subscriberHolder.clickView.setOnClickListener(
                        onClick?.let { callback -> View.OnClickListener { callback() } }
                    )
                    val background = subscriberHolder.background
                    if (!DeviceConfig.darkTheme) {
                        background.setBackgroundResource(2131230969)
                    } else {
                        background.backgroundTintList =
                            ColorStateList.valueOf(subscriberHolder.context.getColor(2131099846))
                    }
                }
            }
            3 -> {
                val carousel = holder as CarouselViewHolder
                // Restores the carousel's saved state under id -4, the id of position 3.
                carousel.submit(
                    epgItems,
                    viewStates[getItemId(position)] as SparseArray<*>?
                )
                val onClick = onHeaderClick
                carousel.onMoreClick = onClick
                carousel.moreView.setOnClickListener(
                    onClick?.let { callback -> View.OnClickListener { callback() } }
                )
                val itemsAdapter = carousel.itemsAdapter
                // The lambda reads onItemAction when the click happens, so a later reassignment
                // reaches existing items.
                itemsAdapter.onItemClick = { item: ComplexEpg -> onItemAction?.invoke(item) }
                itemsAdapter.notifyDataSetChanged()
            }
            4 -> {
                val header = holder as TvItemViewHolder
                val onClick = onOpenClick
                header.onClick = onClick
                header.view.setOnClickListener(
                    onClick?.let { callback -> View.OnClickListener { callback() } }
                )
            }
            else -> getItemAt(position)?.let { item ->
                val rowHolder = holder as LiveEpgRowViewHolder
                // Saved state for the row is looked up by its live id, so it follows the channel
                // rather than the position.
                val state = viewStates[getItemId(position)] as ParcelableSparseArray<*>?
                val epg = item.epgs.filterIsInstance<ComplexEpg>()
                // Rows whose EPG entries all have ids <= 0 skip full setup and are bound without
                // programmes. onEpgBound still runs for every bound row.
                if (epg.any { (it.id ?: 0L) > 0 }) {
                    val programAdapter = rowHolder.programAdapter
                    programAdapter.isActive = true
                    programAdapter.notifyDataSetChanged()
                    val live = item.live
                    rowHolder.live = live
                    // Each programme pairs the row's live with one EPG entry.
                    val programs = epg.map { ProgramItem(rowHolder.live, it) }
                    rowHolder.titleView.text = rowHolder.live.title
                    val channelView = rowHolder.channelView
                    channelView.setBackgroundResource(if (DeviceConfig.darkTheme) 2131230964 else 2131230962)
                    rowHolder.submit(programs, state)
                    val logoView = rowHolder.logoView
                    logoView.visibility = View.VISIBLE
                    // The dark theme takes the best bright colour square logo, and the light theme
                    // takes the best generic image.
                    val url: HttpUrl? = if (DeviceConfig.darkTheme) {
                        rowHolder.live.logos.getBestColorSquareBrightImage()?.url
                    } else {
                        rowHolder.live.logos.getBestGenericImage()?.url
                    }
                    Glide.with(logoView).load(url).placeholder(2131100606).centerCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(logoView)
                    val onClick = onEpgItemClick
                    channelView.setOnClickListener(
                        onClick?.let { listener -> View.OnClickListener { listener(rowHolder.live) } }
                    )
                    // Each callback assignment is followed by a full refresh of the program
                    // adapter.
                    programAdapter.onItemClick = onLiveClick
                    programAdapter.notifyDataSetChanged()
                    programAdapter.onItemLongClick = onLiveLongClick
                    programAdapter.notifyDataSetChanged()
                    programAdapter.onItemAction = onLiveAction
                    programAdapter.notifyDataSetChanged()
                    val ndcaBadge = rowHolder.itemView.findViewById<View>(2131362735)
                    // The badge shows only when the channel's NDCA flag is true (null counts as
                    // unavailable) and ispType is ALL.
                    ndcaBadge.visibility =
                        if (live.liveId?.let { ndcaContextualInfo.findFlag(it) } != true || ispType != IspType.ALL) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                } else {
                    // A recycled holder may still show another channel. This branch clears its
                    // logo, click listener and badge, and binds an empty programme list.
                    rowHolder.live = item.live
                    rowHolder.titleView.text = item.live.title
                    rowHolder.submit(emptyList(), state)
                    Glide.with(rowHolder.logoView).clear(rowHolder.logoView)
                    rowHolder.logoView.visibility = View.GONE
                    rowHolder.channelView.setOnClickListener(null)
                    rowHolder.itemView.findViewById<View>(2131362735).visibility = View.GONE
                }
                onEpgBound(item)
            }
        }
    }

    /**
     * Every holder is created here with the shared executor and NDCA store. Holder types 0 to 6
     * match getItemViewType, and any other type fails with an IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val contextualInfo = this.ndcaContextualInfo
        val backgroundExecutor = backgroundExecutor
        val holder = when (viewType) {
            0 -> TitleViewHolder(parent)
            1 -> EpgListHolder(parent, backgroundExecutor)
            2 -> SubscriberViewHolder(parent)
            3 -> {
                // ispType is copied into the carousel's adapter only here, so a later change
                // reaches this carousel only if its holder is created again.
                val liveAdapter = NdcaLiveAdapter(backgroundExecutor, contextualInfo)
                liveAdapter.ispType = ispType
                liveAdapter.notifyDataSetChanged()
                val carousel = CarouselViewHolder(parent, liveAdapter)
                carousel.titleView.text = carousel.context.getString(2131951885)
                val moreView = carousel.moreView
                moreView.visibility = View.VISIBLE
                moreView.setBackgroundResource(if (DeviceConfig.darkTheme) 2131230964 else 2131230962)
                carousel.subtitleView.visibility = View.GONE
                val container = carousel.container
                val layoutParams = container.layoutParams
                // The carousel container gets a fixed height taken from a dimension resource.
                layoutParams.height = container.resources.getDimensionPixelSize(2131165459)
                container.layoutParams = layoutParams
                carousel
            }
            4 -> LiveEpgRowViewHolder(parent, backgroundExecutor, exUpcContextualInfo, contextualInfo)
            5 -> TvItemViewHolder(parent)
            6 -> EmptyViewHolder(parent)
            else -> error("OnCreateViewHolder illegal view type: $viewType")
        }
        // Lets the holder push its state into viewStates through saveViewHolderState.
        if (holder is StatefulViewHolder) {
            holder.pageState = ::saveViewHolderState
        }
        return holder
    }

    /**
     * Stores the holder's state under the id of its current binding position, replacing any
     * earlier entry.
     */
    fun saveViewHolderState(holder: StatefulViewHolder) {
        viewStates[getItemId(holder.bindingAdapterPosition)] = holder.saveState()
    }

    /**
     * Converts an adapter position into a row index by subtracting the five fixed sections.
     * Negative results clamp to 0. Position 6 gives index 1, position 2 gives index 0, and an
     * empty list gives null.
     */
    fun getItemAt(position: Int): LiveItem? {
        return if (currentList.isNotEmpty()) {
            currentList[if ((position - 5) >= 0) position - 5 else 0]
        } else {
            null
        }
    }

    companion object
}
