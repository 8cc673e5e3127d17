/*
 * A search result row that hosts a nested RecyclerView backed by a PagedAdapter. The adapter
 * starts with an empty paged list and no items. Item clicks arrive through setBoundItem and are
 * handed to that adapter. Scrolling near the end is reported to pagingListener as a
 * PagedListBoundItem.
 */
package app.ui.binding

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.tv.ui.RemainingItemsScrollListener
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.ui.search.SearchViewHolder

class PagedListHolder(parent: ViewGroup) : SearchViewHolder(parent, R.layout.search_result_paged_list) {
    var pagingListener: ((PagedListBoundItem) -> Unit)? = null
    private val adapter: PagedAdapter =
        PagedAdapter().apply {
            pagedList = PagedList.empty()
            items = emptyList()
            setHasStableIds(true)
            itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter = this
        }

    init {
        itemView.findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = this@PagedListHolder.adapter
            addOnScrollListener(RemainingItemsScrollListener(::onReachItem))
        }
    }

    override fun setBoundItem(onItemClick: ((Any?) -> Any?)?) {
        // Wraps the untyped click so that the adapter receives a ProductDigest handler whose
        // result is discarded. A null click clears the callbacks, and the whole adapter is then
        // refreshed.
        adapter.callbacks = onItemClick?.let { click -> { product: ProductDigest -> click(product); Unit } }
        adapter.notifyDataSetChanged()
    }

    /**
     * RemainingItemsScrollListener calls this with a one-based position. Nothing happens while
     * pagingListener is null.
     */
    private fun onReachItem(oneBasedPosition: Int) {
        pagingListener?.invoke(PagedListBoundItem(oneBasedPosition))
    }
}
