/*
 * Adapter for the search results list. It can show up to four section rows (VOD, promoted VOD,
 * channels, TVOD), each present only while its data is non-empty. These are followed by a counter
 * row and one row per product, but only when productPage has items. Positions and view types are
 * worked out afresh from that emptiness on every call, so callers assign the page fields and then
 * send matching notify calls. Binding pushes data and listeners into each section's nested
 * adapter. Every holder then receives bindCallback, which sends a picked item to the handler that
 * matches its type.
 */
package com.belmenix.playnow.ui.search

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PagedListHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.LiveProduct
import com.belmenix.playnow.api.v2.common.dto.Name
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.VodDigest
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareBrightImage
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareImage
import com.belmenix.playnow.api.v2.common.dto.getBestHorizontalImage
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.interfaces.IEpgItem
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import app.catalog.items.SearchDallaVanItem
import com.belmenix.playnow.ui.tv.tv.LiveItem
import app.util2.CommonUtils
import app.epg.EpgSectionViewHolder
import listeners.DispatchingClickListener
import app.livelist.SearchSectionViewHolder
import app.talvovex.NdcaStore
import resultviews.SearchCountViewHolder
import ui.ndca.SearchResultViewHolder
import theme.ThemeState
import util.ImageLoading
import viewholder.HolderExtensions
import java.util.Locale

/**
 * View types: 1 vod section, 2 promoted vod section, 3 channel section,
 * 4 tvod section, 5 result counter, 6 single search result.
 */
class SearchResultsAdapter(ndcaContextualInfo: NdcaStore) : RecyclerView.Adapter<SearchViewHolder>() {

    companion object

    /**
     * Handed to every section and result holder created in onCreateViewHolder.
     */
    val contextualInfo: NdcaStore = ndcaContextualInfo

    /**
     * Assigned in init and given to each holder at the end of onBindViewHolder.
     */
    var bindCallback: ((Any?) -> Any?)? = null
    var subscriptionCallback: ((Any?) -> Any?)? = null
    var ispType: IspType? = null
    var recyclerView: RecyclerView? = null

    /**
     * These are plain fields with no setters, so assigning one never notifies the list. An empty
     * page hides its section.
     */
    var vodPage = PagedList.empty<ProductDigest>()
    var promotedVodPage = PagedList.empty<ProductDigest>()
    var channels = emptyList<LiveItem>()
    var tvodPage = PagedList.empty<ProductDigest>()
    var productPage = PagedList.empty<ProductDigest>()
    var allPromotedMaterialIds = emptyList<String>()

    /**
     * Default SearchResultMapper(0) accepts the Int and does nothing.
     */
    var expandListener: (Int) -> Any? = SearchResultMapper(0)
    var promotedExpandListener: (Int) -> Any? = SearchResultMapper(0)
    var tvodExpandListener: (Int) -> Any? = SearchResultMapper(0)

    /** Where a picked row goes, by kind: movies, series, EPG entries and channels, episodes. */
    var movieHandler: ((Any?) -> Any?)? = null
    var seriesHandler: ((Any?) -> Any?)? = null
    var playListener: ((Any?) -> Any?)? = null
    var details: ((Any?) -> Any?)? = null
    var episodesListener: ((Any?) -> Any?)? = null

    init {
        // The first matching branch wins. SearchDallaVanItem, IEpgItem and SpecLiveDigest go to
        // details. A ProductDigest of type VOD_SERIAL goes to seriesHandler, and one of type
        // VOD_EPISODE goes to episodesListener. Everything else, including other ProductDigests
        // and null, goes to movieHandler. If the chosen handler is null, nothing happens.
        bindCallback = { item ->
            when {
                item is SearchDallaVanItem || item is IEpgItem || item is SpecLiveDigest -> details?.invoke(item)
                (item as? ProductDigest)?.type == EntityType.VOD_SERIAL -> seriesHandler?.invoke(item)
                (item as? ProductDigest)?.type == EntityType.VOD_EPISODE -> episodesListener?.invoke(item)
                else -> movieHandler?.invoke(item)
            }
        }
    }

    /**
     * These four aliases map in turn to VODs, promoted VODs, channels and TVODs.
     */
    fun hasTopSection() = hasVods()

    fun hasLiveSection() = hasPromotedVods()

    fun hasEpgSection() = hasChannels()

    fun hasPagedSection() = hasTvods()

    override fun getItemCount(): Int {
        // The extra one is the counter row. For example, 2 sections and 10 products give 2 + 11 =
        // 13 rows. With no products there is no counter row.
        return headerCount() + if (productPage.items.isEmpty()) 0 else productPage.items.size + 1
    }

    // Later entries win when sections are empty and their positions coincide
    override fun getItemViewType(position: Int): Int = mapOf(
        0 to 1,
        (if (hasVods()) 1 else 0) to 2,
        (if (hasVods()) 1 else 0) + (if (hasPromotedVods()) 1 else 0) to 3,
        (if (hasVods()) 1 else 0) + (if (hasPromotedVods()) 1 else 0) + (if (hasChannels()) 1 else 0) to 4,
        headerCount() to 5
    ).getOrElse(position) { 6 }

    /**
     * Held only while attached; onDetachedFromRecyclerView clears it.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        // Counts up to 99 are shown as numbers, and anything above is shown as this text. For
        // example, 150 becomes "99+".
        val overflowCount = "99+"
        when (holder) {
            is EpgSectionViewHolder -> {
                val type = ispType
                val adapter = holder.adapter
                adapter.ispType = type
                adapter.notifyDataSetChanged()
                adapter.subscriptionCallback = subscriptionCallback
                adapter.notifyDataSetChanged()
                // Both VOD view types use this holder, and isPromoted picks the page and expand
                // listener.
                if (holder.isPromoted) {
                    holder.bind(promotedVodPage)
                    holder.onExpand = promotedExpandListener
                } else {
                    holder.bind(vodPage)
                    holder.onExpand = expandListener
                }
            }
            is SearchSectionViewHolder -> {
                // The channel counter shows the list size, not a server total.
                val channels = this.channels
                val countView = holder.itemView.findViewById<TextView>(R.id.counter)
                val size = channels.size
                countView.text = if (size <= 99) size.toString() else overflowCount
                val adapter = holder.channelsAdapter
                adapter.setChannels(channels)
                adapter.ispType = ispType
                adapter.notifyDataSetChanged()
            }
            is PagedListHolder -> {
                // The TVOD counter uses meta.totalCount. A firstResult of 0 triggers a full
                // refresh. Otherwise items is treated as the whole list so far, and only the tail
                // is announced: with 20 old items and 40 new ones, 20 items are inserted at
                // position 20.
                val tvods = tvodPage
                val promotedIds = allPromotedMaterialIds
                val itemView = holder.itemView
                itemView.findViewById<TextView>(R.id.section_title).setText(R.string.search_section_tvod)
                val countView = itemView.findViewById<TextView>(R.id.counter)
                val totalCount = tvods.meta.totalCount
                countView.text = if (totalCount <= 99) totalCount.toString() else overflowCount
                val adapter = holder.tvodAdapter
                val oldSize = adapter.page.items.size
                adapter.page = tvods
                tvods.meta.firstResult
                tvods.meta.maxResults
                val newSize = tvods.items.size
                if (tvods.meta.firstResult == 0) {
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.notifyItemRangeInserted(oldSize, newSize - oldSize)
                }
                adapter.promotedMaterialIds = promotedIds
                holder.onExpand = tvodExpandListener
            }
            is SearchCountViewHolder -> {
                val totalCount = productPage.meta.totalCount
                holder.itemView.findViewById<TextView>(R.id.counter).text =
                    if (totalCount <= 99) totalCount.toString() else overflowCount
            }
            is SearchResultViewHolder -> {
                // Subtracting headers leaves index 0 for the counter row, hence the further minus
                // one. For example, position 5 with 2 headers reads items[2].
                val index = position - headerCount()
                val digest = productPage.items[index - 1]
                holder.product = digest
                val bestHorizontalImage = getBestHorizontalImage(digest.covers)
                val itemView = holder.itemView
                val coverView = itemView.findViewById<ImageView>(R.id.cover)
                (ImageLoading.applyDefaults(
                    Glide.with(coverView).load(bestHorizontalImage).centerCrop() as RequestBuilder<*>, true
                ) as RequestBuilder<*>).into(coverView)
                itemView.findViewById<TextView>(R.id.title).text = digest.title
                // Only a VodDigest has a logo and genres. The logo's bright variant is used in the
                // dark theme. The other branch clears both views so a recycled holder does not
                // show values from a row bound earlier.
                if (digest is VodDigest) {
                    val image = if (ThemeState.isDarkTheme) getBestColorSquareBrightImage(digest.logos)
                    else getBestColorSquareImage(digest.logos)
                    val logoView = itemView.findViewById<ImageView>(R.id.channel_logo)
                    (ImageLoading.applyDefaults(
                        Glide.with(logoView).load(image).centerCrop() as RequestBuilder<*>, true
                    ) as RequestBuilder<*>).into(logoView)
                    // With no genres this is null, so the genre text becomes null.
                    val name = digest.genres.firstOrNull() as Name?
                    itemView.findViewById<TextView>(R.id.genre).text =
                        name?.toString()?.replaceFirstChar { it.uppercase(Locale.ROOT) }
                } else {
                    itemView.findViewById<ImageView>(R.id.channel_logo).setImageDrawable(null)
                    itemView.findViewById<TextView>(R.id.genre).text = ""
                }
                itemView.setOnClickListener(DispatchingClickListener(10, holder, digest))
                val context = HolderExtensions.getContext(holder)
                val subtitleView = itemView.findViewById<TextView>(R.id.subtitle)
                val titleView = itemView.findViewById<TextView>(R.id.title)
                CommonUtils.bindProductInfo(context, digest, subtitleView, titleView)
                val badgeView = itemView.findViewById<View>(R.id.ndca_badge)
                val product = digest as? LiveProduct
                // The badge shows only for a LiveProduct whose liveId the store reports as
                // available, and only when the holder's ispType is ALL. A missing liveId counts as
                // not available.
                val isNdcaAvailable = product?.liveId?.let {
                    holder.contextualInfo.isAvailable(it.toLong()) == true
                } ?: false
                badgeView.visibility =
                    if (isNdcaAvailable && holder.ispType == IspType.ALL) View.VISIBLE else View.GONE
            }
        }
        // Runs for every holder type, after its type-specific binding.
        holder.setBoundItem(bindCallback)
    }

    /**
     * View types 1 to 5 match getItemViewType. Any other value creates a result row using the
     * current ispType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder = when (viewType) {
        1 -> EpgSectionViewHolder(parent, false, contextualInfo)
        2 -> EpgSectionViewHolder(parent, true, contextualInfo)
        3 -> SearchSectionViewHolder(parent, contextualInfo)
        4 -> PagedListHolder(parent)
        5 -> SearchCountViewHolder(parent, R.layout.item_search_counter)
        else -> SearchResultViewHolder(parent, ispType, contextualInfo)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    /**
     * Counts the non-empty sections, from 0 to 4. The counter and product rows start at this
     * index.
     */
    fun headerCount() =
        (if (hasVods()) 1 else 0) +
                (if (hasPromotedVods()) 1 else 0) +
                (if (hasChannels()) 1 else 0) +
                (if (hasTvods()) 1 else 0)

    fun hasChannels() = channels.isNotEmpty()

    fun hasVods() = vodPage.items.isNotEmpty()

    fun hasPromotedVods() = promotedVodPage.items.isNotEmpty()

    fun hasTvods() = tvodPage.items.isNotEmpty()

    /**
     * Inserts or removes the single row at position when visibility changes. A row that stays
     * hidden gets notifyItemChanged, and one that stays visible gets no notification. The section
     * data should already reflect the new state, because RecyclerView checks item counts against
     * these notifications.
     */
    fun updateSectionVisibility(position: Int, isVisible: Boolean, wasVisible: Boolean) {
        when {
            isVisible && !wasVisible -> notifyItemRangeInserted(position, 1)
            !isVisible && wasVisible -> notifyItemRangeRemoved(position, 1)
            !isVisible && !wasVisible -> notifyItemChanged(position)
        }
    }
}
