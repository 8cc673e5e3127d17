/*
 * Shows one horizontally scrolling section of rental search results. bindTvods fills the header,
 * the total count and the inner TvodSearchListAdapter, while clicks and scroll progress are passed
 * outward through the two listener properties. The adapter property is initialized before the init
 * block runs, so init can attach it and the scroll listener to the recycler.
 */
package com.belmenix.playnow.ui.search.tvod

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.Product
import app.tv.ui.RemainingItemsScrollListener as ItemClickListener
import com.belmenix.playnow.ui.search.BaseViewHolder
import com.belmenix.playnow.ui.search.ItemCountFormatter
import com.play.playnow.R
import kotlinx.android.synthetic.main.item_search_results_horizontal_scroll.view.*

class TvodListViewHolder(parent: ViewGroup) :
    BaseViewHolder(parent, R.layout.item_search_results_horizontal_scroll) {

    // Called from the scroll listener with the number of items left until the end of the inner
    // list.
    var onItemsTillEndChangedListener: ((Int) -> Unit)? = null

    // Copied into the adapter, where a (Product?) listener is accepted in place of a (Product)
    // one.
    override var onProductClickListener: ((Product?) -> Unit)? = null
        set(listener) {
            field = listener
            tvodSearchListAdapter.onProductClickListener = listener
        }

    private val tvodSearchListAdapter =
        TvodSearchListAdapter().also { adapter ->
            itemView.recycler.adapter = adapter
        }

    init {
        itemView.recycler.apply {
            adapter = tvodSearchListAdapter
            addOnScrollListener(ItemClickListener { itemsTillEnd ->
                onItemsTillEndChangedListener?.invoke(itemsTillEnd)
            })
        }
    }

    fun bindTvods(
        tvods: PagedList<Product>,
        allPromotedMaterialIds: List<Long>
    ) {
        itemView.sectionName.setText(R.string.header_rental)
        // Shows the total across all pages, not the number of items loaded so far.
        itemView.itemCount.text = ItemCountFormatter()
            .format(tvods.pages.totalCount)
        tvodSearchListAdapter.tvods = tvods
        // Assigned after tvods, because assigning this property does not notify the adapter.
        tvodSearchListAdapter.allPromotedMaterialIds = allPromotedMaterialIds
    }

    // Does nothing when the layout manager is not a LinearLayoutManager.
    fun scrollToTop() {
        (itemView.recycler.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)
    }
}
