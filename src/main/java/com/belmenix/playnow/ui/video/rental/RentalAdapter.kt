/*
 * Adapts a list of sections with rental states into a vertical list of rows, choosing a slider,
 * plain section, top-10 or mini-banner holder from each section's layout and position. Items are
 * diffed on the supplied executor and keyed by section id, and each row's saved state is restored
 * when it is bound. Click callbacks are read from the public fields at bind time, so they must be
 * set before rows are bound. A carousel click records the clicked product's index, and the next
 * carousel bind scrolls to that index once.
 */
package com.belmenix.playnow.ui.video.rental

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.kino.CarouselViewHolder
import app.catalog.items.SectionWithRentalStates
import app.catalog.items.ProductDigestWithRentalState
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.ui.common.recycler.SavedStateListAdapter
import app.cache.holder.DeviceConfig
import app.diff.ItemDiffCallback
import app.list.ListItemViewHolder
import app.ui.product.ProductRowHolder
import ranking.Top10ViewHolder
import java.util.concurrent.Executor
import androidx.recyclerview.widget.AsyncDifferConfig

/**
 * The same executor runs the list differ and is handed to every plain section holder.
 */
class RentalAdapter(
    private val backgroundExecutor: Executor,
) : SavedStateListAdapter<SectionWithRentalStates, RecyclerView.ViewHolder>(
    AsyncDifferConfig.Builder(ItemDiffCallback()).setBackgroundThreadExecutor(backgroundExecutor).build()
) {
    var onItemClick: ((Section) -> Unit)? = null
    var onProductClick: ((ProductDigest) -> Unit)? = null
    var onBannerClick: ((ProductDigest) -> Unit)? = null
    var onTitleClick: ((ProductDigest) -> Unit)? = null
    var onSecondaryClick: ((ProductDigest) -> Unit)? = null
    var onSeeAllClick: ((ProductDigest) -> Unit)? = null
    /**
     * Set by carousel clicks and consumed by the next carousel bind, which scrolls to it and then
     * clears it.
     */
    var pendingScrollPosition: Int? = null
    var onSectionClick: (Section) -> Unit = {}
    var items: List<Long> = emptyList()
    var filters: List<Section> = emptyList()
    var defaultListener: ((ProductDigest) -> Unit)? = null

    init {
        // Stable ids depend on getItemKey, so each section's id must be unique within the list.
        setHasStableIds(true)
    }

    // View types: 1 = slider, 2 = plain section, 3 = top 10, 4 = mini banners
    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && getItem(position).section.layout == Section.Layout.HORIZONTAL_SLIDER) 1
        else {
            if (getItem(position).section.layout == Section.Layout.MINI_BANNERS) return 4
            if (getItem(position).section.layout == Section.Layout.TOP10) return 3
            2
        }
    }

    override fun createItemViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any type other than 1, 3 or 4 falls back to the plain section holder.
        when (viewType) {
            1 -> return CarouselViewHolder(parent)
            3 -> return Top10ViewHolder(parent)
            4 -> {
                return ProductRowHolder(parent)
            }
        }
        return ListItemViewHolder(parent, backgroundExecutor)
    }

    override fun getItemKey(item: SectionWithRentalStates) = item.section.id


    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val item = getItem(position)
        if (holder is ListItemViewHolder) {
            // When onItemClick is null, a null listener is set, which clears any listener left on
            // a recycled holder.
            val clickListener = onItemClick?.let { callback ->
                View.OnClickListener {
                    // Reads boundItem at click time, so a recycled holder reports the section it
                    // currently shows.
                    holder.boundItem?.let { callback(it.section) }
                }
            }
            holder.subtitleView.setOnClickListener(clickListener)
            // Evaluated whenever the holder asks, so it sees the latest items list.
            holder.emptyStateProvider = { items.isEmpty() }
            holder.itemAdapter.apply {
                onTitleClick = this@RentalAdapter.onTitleClick
                // The wrapper captures the callback value from bind time. Reassigning
                // onProductClick later takes effect only on the next bind.
                onProductClick = this@RentalAdapter.onProductClick.let { callback ->
                    { digest: ProductDigest -> callback?.invoke(digest) }
                }
                onBannerClick = this@RentalAdapter.onBannerClick
                items = this@RentalAdapter.items
            }
            val savedState = getSavedState(item)
            holder.boundItem = item
            holder.titleView.text = item.section.name
            holder.bindItems(item.products, savedState)
            holder.subtitleView.setText(2131951673)
            holder.subtitleView.visibility =
                if (item.section.deepLink != null) View.VISIBLE else View.GONE
            holder.subtitleView.setBackgroundResource(
                if (DeviceConfig.isTablet) 2131230964 else 2131230962
            )
        }
        if (holder is CarouselViewHolder) {
            // Each carousel action stores the product's index before invoking its callback, so
            // returning to the list can scroll back to it.
            holder.onTitleClick = {
                pendingScrollPosition = indexOfProduct(holder, it)
                this@RentalAdapter.onTitleClick?.invoke(it)
            }
            holder.onBuyClick = {
                pendingScrollPosition = indexOfProduct(holder, it)
                onSeeAllClick?.invoke(it)
            }
            holder.onRentClick = onBannerClick
            holder.adapter.apply {
                onItemClickListener = {
                    pendingScrollPosition = indexOfProduct(holder, it)
                    onProductClick?.invoke(it)
                }
                items = this@RentalAdapter.items
            }
            val savedState = getSavedState(item)
            holder.adapter.products = item.products
            holder.onStateRestore(savedState)
            // Consumed by the first carousel bound after a click. For example, clicking the
            // product at index 5 makes the next bind scroll to 5.
            pendingScrollPosition?.let {
                holder.layoutManager.scrollToPosition(it)
                pendingScrollPosition = null
            }
        }
        if (holder is Top10ViewHolder) {
            val savedState = getSavedState(item)
            // filterIsInstance keeps only products that carry a rental state. The rest are dropped
            // from this row.
            holder.productAdapter.items = item.products.filterIsInstance<ProductDigestWithRentalState>()
            holder.titleView.text = item.section.name
            holder.onStateRestore(savedState)
            // The top-10 row uses the general product callback, while the mini-banner row below
            // uses onSecondaryClick.
            holder.productAdapter.onModeListener = onProductClick
        }
        if (holder is ProductRowHolder) {
            val savedState = getSavedState(item)
            holder.productAdapter.items = item.products.filterIsInstance<ProductDigestWithRentalState>()
            holder.titleView.text = item.section.name
            holder.onStateRestore(savedState)
            holder.productAdapter.onModeListener = onSecondaryClick
        }
    }

    /**
     * Replacing these with no-ops means none of the inherited attach or detach handling runs.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) = Unit
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) = Unit

    companion object {
        fun indexOfProduct(
            holder: CarouselViewHolder,
            digest: ProductDigest
        ): Int {
            // Products are matched by their digest's equality. indexOfFirst returns -1 when no
            // product matches.
            return holder.adapter.products.indexOfFirst {
                it.productDigest == digest
            }
        }
    }
}
