/*
 * Binds one product section row: a title (or a logo for sections whose link contains "hbo"), a
 * show-all button that is visible only when the section has a link, and a nested product list
 * handled by the base section holder. The listener and isp properties forward to the concrete list
 * adapter when it has the matching type, and otherwise do nothing. bind must run before any
 * show-all click or scroll event, because both read the lateinit productSectionItem.
 */
package com.belmenix.playnow.ui.common.recycler.section.product

import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup

import com.belmenix.common.android.widget.recycler.ClickableViewHolder
import com.belmenix.common.android.widget.recycler.KeyedItemListAdapter
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.Product
import com.belmenix.playnow.api.v2.common.dto.ProductInfo
import com.belmenix.playnow.ui.common.ItemClickListener
import com.belmenix.playnow.ui.common.recycler.section.ProductSectionItem
import com.belmenix.playnow.ui.common.recycler.section.SectionViewHolder
import com.belmenix.playnow.ui.common.recycler.section.product.vertical.VerticalProductAdapter
import com.play.playnow.R

import horizontal.HorizontalIspAdapter
import grid.GridIspAdapter

class ProductSectionViewHolder<VH : ClickableViewHolder<Product>>(
    parent: ViewGroup,
    productListAdapter: KeyedItemListAdapter<Product, Long, VH>
) : SectionViewHolder<Product, VH>(parent, productListAdapter) {
    /**
     * Listener that will be called on showAll button click and be passed productSection param.
     * Set null to remove the click listener.
     */
    var onMoreClickListener: ((productSectionItem: ProductSectionItem) -> Unit)? = null
        set(value) {
            field = value
            // The click lambda reads productSectionItem when the click happens, not when it is
            // set, so it always reports the most recently bound section.
            with(showAllButton) {
                if (value != null) {
                    setOnClickListener(
                        { view: View ->
                            value(productSectionItem)
                        }
                    )
                } else {
                    setOnClickListener(null)
                }
            }
        }

    /**
     * Called by the scroll listener added in init, with the current section and the item offset;
     * while null, scroll events are dropped.
     */
    var endOffsetItemScrollCallback: ((productSectionItem: ProductSectionItem, itemOffSet: Int) -> Unit)? = null

    lateinit var productSectionItem: ProductSectionItem
        private set

    /**
     * Reads null and ignores assignments unless the adapter is a VerticalProductAdapter.
     */
    var onWatchTvodClickListener: ((product: Product) -> Unit)?
        get() = (listAdapter as? VerticalProductAdapter)?.onWatchTvodClickListener
        set(value) {
            (listAdapter as? VerticalProductAdapter)?.onWatchTvodClickListener = value
        }

    var onRentTvodClickListener: ((product: Product) -> Unit)?
        get() = (listAdapter as? VerticalProductAdapter)?.onRentTvodClickListener
        set(value) {
            (listAdapter as? VerticalProductAdapter)?.onRentTvodClickListener = value
        }

    /**
     * Only HorizontalIspAdapter and GridIspAdapter hold an isp. For any other adapter this reads
     * null and ignores assignments.
     */
    var isp: IspType?
        get() = when (val adapter = listAdapter) {
            is HorizontalIspAdapter -> adapter.isp
            is GridIspAdapter -> adapter.isp
            else -> null
        }
        set(value) {
            when (val adapter = listAdapter) {
                is HorizontalIspAdapter -> adapter.isp = value
                is GridIspAdapter -> adapter.isp = value
            }
        }

    fun bind(item: ProductSectionItem, containerState: SparseArray<Parcelable>?) {
        productSectionItem = item
        val productInfo: ProductInfo = item.productInfo

        with(titleView) {
            // HBO sections show the HBO GO logo in place of the title text
            if (productInfo.link.toString().contains("hbo")) {
                text = null
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.hbo_go_logo, 0, 0, 0)
            } else {
                // Recycled holders may still show the logo from an earlier bind, so it is cleared
                // here.
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                text = productInfo.name
            }
        }

        showAllButton.visibility =
            if (productInfo.link == null) View.GONE
            else View.VISIBLE

        bindItems(item.items, containerState)
    }

    companion object {
        private const val TAG = "n7.ProductSectionVH"
    }

    init {
        // Added once per holder. It reads productSectionItem on each event, so it follows later
        // rebinds.
        recyclerView.addOnScrollListener(ItemClickListener { itemOffset ->
            endOffsetItemScrollCallback?.invoke(productSectionItem, itemOffset)
        })
    }
}
