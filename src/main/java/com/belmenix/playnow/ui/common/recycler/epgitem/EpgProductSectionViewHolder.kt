/*
 * Binds one section of EPG live items to a nested list and hands row setup to an EpgItemAdapter.
 * The ISP, click-listener and TV-section properties have no storage of their own; they read and
 * write the adapter. bind keeps the items, shows either the empty state or the content, and then
 * passes the items to the base holder. When a list commit finishes in a TV section, the list
 * scrolls to the first entry that has not ended yet.
 */
package com.belmenix.playnow.ui.common.recycler.epgitem

import android.os.Parcelable
import android.util.SparseArray
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.belmenix.playnow.api.v2.common.dto.Epg
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.ui.common.LoaderIndicator
import com.belmenix.playnow.ui.common.LoaderViews
import com.belmenix.playnow.ui.common.recycler.NestedListRecyclerViewHolder
import com.play.playnow.R

import epg.EpgLiveItem

import java.util.concurrent.Executor

import org.threeten.bp.Instant

open class EpgProductSectionViewHolder(parent: ViewGroup, backgroundExecutor: Executor) :
    NestedListRecyclerViewHolder<EpgLiveItem>(parent, R.layout.item_section, R.id.recycler) {

    companion object {
        const val TAG = "n7.TvChannelEpgPSVH"
    }

    protected lateinit var epgs: List<EpgLiveItem>

    final override val adapter: EpgItemAdapter = EpgItemAdapter(backgroundExecutor)
    protected val sectionName: TextView = itemView.findViewById(R.id.sectionName)
    protected val moreButton: TextView = itemView.findViewById(R.id.moreButton)
    protected val logo: ImageView = itemView.findViewById(R.id.liveLogo)

    // Scrolls a TV section to the first entry that has not ended yet.
    final override val listCommitCallback: () -> Unit = {
        if (isTvSection) {
            val now = Instant.now()
            // For entries ending at 10:00, 11:00 and 12:00 with now at 10:30, index is 1, so the
            // 11:00 entry is placed at the start edge with zero offset.
            val index = epgs.indexOfFirst { it.epg.schedule.end > now } // first epg that ends after now.
            // The recycler must use a LinearLayoutManager, or this cast throws.
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            layoutManager.scrollToPositionWithOffset(index, 0)
        }
    }

    init {
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = null
    }

    /**
     * The loading overlay is painted in the app background color and switches visibility between
     * the recycler and the error text.
     */
    var loaderIndicator: LoaderIndicator = LoaderIndicator(
        itemView.findViewById<FrameLayout>(R.id.dataLoadingLayout).apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.background))
        },
        LoaderViews(
            recyclerView,
            itemView.findViewById(R.id.errorText)
        )
    )

    var isp: IspType?
        get() = adapter.isp
        set(value) { adapter.isp = value }

    var onEpgClickListener: ((Epg) -> Unit)?
        get() = adapter.onEpgClickListener
        set(value) { adapter.onEpgClickListener = value }

    var onWatchEpgItemFromStartClickListener: ((Epg) -> Unit)?
        get() = adapter.onWatchEpgItemFromStartClickListener
        set(value) { adapter.onWatchEpgItemFromStartClickListener = value }

    var onWatchEpgItemClickListener: ((Epg) -> Unit)?
        get() = adapter.onWatchEpgItemClickListener
        set(value) { adapter.onWatchEpgItemClickListener = value }

    var isTvSection: Boolean
        get() = adapter.isTvSection
        set(value) { adapter.isTvSection = value }

    override fun bind(items: List<EpgLiveItem>, containerState: SparseArray<Parcelable>?) {
        // The commit callback reads this lateinit field, so it must be set before the callback
        // runs, or the read throws.
        this.epgs = items
        if (items.isEmpty()) {
            loaderIndicator.showEmpty()
        } else {
            loaderIndicator.showContent()
        }
        super.bind(items, containerState)
    }
}
