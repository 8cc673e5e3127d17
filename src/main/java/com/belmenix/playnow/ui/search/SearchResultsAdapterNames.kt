package com.belmenix.playnow.ui.search

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.epg.EpgAdapter
import app.epg.EpgSectionViewHolder
import app.livelist.DigestAdapter
import app.livelist.SearchSectionViewHolder
import app.talvovex.NdcaStore
import app.ui.binding.PagedAdapter
import app.ui.binding.PagedListHolder
import app.util2.CommonUtils
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.Image
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareBrightImage
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareImage
import com.belmenix.playnow.ui.tv.tv.LiveItem
import labels.ProductLabelBinder
import ui.ndca.SearchResultViewHolder

// The names SearchResultsAdapter uses for its rows' members, which the tree keeps under other names.

/** View type 2 (the promoted section) builds its holder with the on-air label. */
internal val EpgSectionViewHolder.isPromoted: Boolean get() = showLiveLabel

internal fun EpgSectionViewHolder.bind(page: PagedList<*>) = bindEpgs(page)

/** The section asks for its next page; the listener gets 0, no rows left to show. */
internal var EpgSectionViewHolder.onExpand: ((Int) -> Any?)?
    get() = onItemClick?.let { next -> { _: Int -> next(this) } }
    set(value) { onItemClick = value?.let { expand -> { _: Any? -> expand(0) } } }

/** The listener for EPG rows whose channel the subscriber has no live for. */
internal var EpgAdapter.subscriptionCallback: ((Any?) -> Any?)?
    get() = plainItemClickListener
    set(value) { plainItemClickListener = value }

internal val SearchSectionViewHolder.channelsAdapter: DigestAdapter
    get() = itemView.findViewById<RecyclerView>(R.id.search_section_list).adapter as DigestAdapter

internal fun DigestAdapter.setChannels(channels: List<LiveItem>) = submitList(channels.map { it.live })

internal val PagedListHolder.tvodAdapter: PagedAdapter
    get() = itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter as PagedAdapter

/** The holder reports the one-based position its list has scrolled to. */
internal var PagedListHolder.onExpand: ((Int) -> Any?)?
    get() = pagingListener?.let { listener -> { position: Int -> listener(app.ui.binding.PagedListBoundItem(position)) } }
    set(value) { pagingListener = value?.let { expand -> { item -> expand(item.position); Unit } } }

/** The rows as bound; the caller announces the change itself. */
internal var PagedAdapter.page: PagedList<ProductDigest>
    get() = pagedList.copy(items = items)
    set(value) { items = value.items }

/** This PagedAdapter draws no promoted mark, so the ids are not kept. */
internal var PagedAdapter.promotedMaterialIds: List<String>
    get() = emptyList()
    set(@Suppress("UNUSED_PARAMETER") value) {}

internal var SearchResultViewHolder.product: ProductDigest
    get() = productDigest
    set(value) { productDigest = value }

internal val SearchResultViewHolder.contextualInfo: NdcaStore get() = ndcaContextualInfo

internal fun NdcaStore.isAvailable(liveId: Long): Boolean? = findFlag(liveId)

internal fun getBestColorSquareBrightImage(images: Map<Image.Label, List<Image>>) = images.getBestColorSquareBrightImage()

internal fun getBestColorSquareImage(images: Map<Image.Label, List<Image>>) = images.getBestColorSquareImage()

internal fun CommonUtils.bindProductInfo(context: Context, product: ProductDigest, subtitle: TextView, title: TextView) =
    ProductLabelBinder.bindExtraLabel(context, product, subtitle, title)
