/*
 * Shows one search section of EPG results: a header chosen by showLiveLabel, a total count capped
 * at "99+", and a RecyclerView fed by EpgAdapter. Scrolling near the end calls onItemClick with
 * this holder, so the owner can load the next page and pass the grown list back through bindEpgs.
 */
package app.epg

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.talvovex.NdcaStore
import app.tv.ui.RemainingItemsScrollListener
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.ui.search.SearchViewHolder

class EpgSectionViewHolder(
    parent: ViewGroup,
    val showLiveLabel: Boolean,
    ndcaContextualInfo: NdcaStore
) : SearchViewHolder(parent, R.layout.content_search_live_epg_section) {
    val adapter = EpgAdapter(ndcaContextualInfo).also {
        itemView.findViewById<RecyclerView>(R.id.recycler).adapter = it
    }

    var onItemClick: ((Any?) -> Any?)? = null

    /**
     * Rebinds all rows because the adapter reads click listeners only during bind.
     */
    override fun setBoundItem(listener: ((Any?) -> Any?)?) {
        adapter.liveItemClickListener = listener
        adapter.notifyDataSetChanged()
    }

    init {
        itemView.findViewById<RecyclerView>(R.id.recycler).run {
            adapter = this@EpgSectionViewHolder.adapter
            addOnScrollListener(RemainingItemsScrollListener {
                onLoadNextPageNeeded()
            }
            )
        }
    }

    fun bindEpgs(epgs: PagedList<*>) {
        itemView.findViewById<TextView>(R.id.epg_header_text).setText(
            if (showLiveLabel) R.string.generic_on_air_header_label
            else R.string.generic_epg_header_label
        )

        // Example: a total of 150 shows "99+", and 42 shows "42".
        itemView.findViewById<TextView>(R.id.epg_item_count).text = with(epgs.meta.totalCount) {
            if (this > 99) "99+" else toString()
        }

        adapter.run {
            // Taken before epgs is replaced, since it marks where the new page starts.
            val currentItemCount: Int = this.epgs.items.size

            this.epgs = epgs

            val firstResult: Int = epgs.meta.firstResult
            val pageSize: Int = epgs.meta.maxResults

            val startPos: Int = currentItemCount

            val newItemsCount: Int = epgs.items.size

            // A first page redraws everything. A later page assumes the new list keeps the old
            // rows first; e.g. 20 old and 40 new items inserts rows 20 to 39.
            if (epgs.meta.firstResult == 0)
                notifyDataSetChanged()
            else
                notifyItemRangeInserted(startPos, newItemsCount - startPos)
        }
    }

    private fun onLoadNextPageNeeded() {
        onItemClick?.invoke(this)
    }


}
