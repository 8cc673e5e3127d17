/*
 * Feeds a RecyclerView with a fixed header row, one row holding the category list, then the
 * products, plus a loader row after the last product while a next page loads. Products go through
 * an AsyncListDiffer that diffs on the given executor. Every committed list clears the loading
 * flag, so the loader goes once new products arrive. Subclasses create and bind the product
 * holders.
 */
package com.belmenix.playnow.ui.common.details.catalog

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.common.android.widget.recycler.RecyclerViewHolder
import com.belmenix.playnow.api.v2.common.dto.Category
import com.belmenix.playnow.ui.common.LoaderViewHolder
import com.belmenix.playnow.ui.common.recycler.AdapterUpdateCallback
import com.belmenix.playnow.ui.common.recycler.category.CategoryListViewHolder
import com.belmenix.playnow.ui.common.recycler.section.SectionHeaderHolder
import model.Identifiable
import diff.PacketDigestDiffCallback
import java.util.concurrent.Executor

@Suppress("LeakingThis")
abstract class CatalogAdapter<T : Identifiable<Long>, VH : RecyclerViewHolder>(
    private val backgroundExecutor: Executor
) : RecyclerView.Adapter<RecyclerViewHolder>() {

    companion object {
        // Adapter positions of the fixed rows; products start at PRODUCTS_OFFSET.
        private object SectionOffsets {
            const val HEADER = 0
            const val CATEGORIES = 1
            const val PRODUCTS_OFFSET = 2
        }
    }

    enum class ItemType {
        HEADER,
        CATEGORY_SECTION,
        PRODUCTS,
        LOADER
    }

    var header: CharSequence? = null
        set(value) {
            field = value
            notifyItemChanged(SectionOffsets.HEADER)
        }

    var onProductClickListener: ((T) -> Unit)? = null
        set(value) {
            field = value
            // Rebinds every product row from PRODUCTS_OFFSET on, skipping the two fixed rows.
            notifyItemRangeChanged(SectionOffsets.PRODUCTS_OFFSET, products.size)
        }

    var onCategoryClickListener: ((Category) -> Unit)? = null
        set(value) {
            field = value
            notifyItemChanged(SectionOffsets.CATEGORIES)
        }

    var selectedCategory: Category? = null
        set(value) {
            field = value
            notifyItemChanged(SectionOffsets.CATEGORIES)
        }

    var categories: List<Category>? = listOf()
        set(value) {
            field = value
            notifyItemChanged(SectionOffsets.CATEGORIES)
        }

    /**
     * Differ indices start at 0 while products start at adapter position 2; the update callback is
     * handed that offset.
     */
    private val differ = AsyncListDiffer<T>(
        AdapterUpdateCallback(this) { SectionOffsets.PRODUCTS_OFFSET },
        AsyncDifferConfig.Builder(PacketDigestDiffCallback<T>())
            .setBackgroundThreadExecutor(backgroundExecutor)
            .build(),
    ).apply {
        // The loader's removal is then notified at PRODUCTS_OFFSET plus the size of the newly
        // committed list.
        addListListener { _, _ -> this@CatalogAdapter.setLoadingNextPage(false) }
    }

    var products: List<T>
        get() = differ.currentList
        set(value) {
            // Only queues a diff on the background executor; the getter returns the old list until
            // the diff is committed.
            differ.submitList(value)
        }

    private fun bindCategories(holder: CategoryListViewHolder, categories: List<Category>) {
        holder.setCategories(categories)
        holder.setSelectedCategory(selectedCategory)
        holder.setOnCategoryClickListener(onCategoryClickListener)
    }

    /**
     * The loader row falls to the else branch, where getProduct returns null past the last
     * product, so nothing is bound to it; null categories leave row 1 unbound.
     */
    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        when (position) {
            SectionOffsets.HEADER -> (holder as SectionHeaderHolder).bind(header)
            SectionOffsets.CATEGORIES -> categories?.let { bindCategories(holder as CategoryListViewHolder, it) }
            else -> getProduct(position)?.let { bindProduct(holder as VH, it) }
        }
    }

    abstract fun bindProduct(holder: VH, item: T)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder =
        when (ItemType.values()[viewType]) {
            ItemType.HEADER -> SectionHeaderHolder(parent)
            ItemType.CATEGORY_SECTION -> CategoryListViewHolder(parent, backgroundExecutor)
            ItemType.PRODUCTS -> createProductViewHolder(parent)
            ItemType.LOADER -> LoaderViewHolder(parent)
        }

    abstract fun createProductViewHolder(parent: ViewGroup): VH

    private var isLoadingNextPage = false

    private fun setLoadingNextPage(loadingNextPage: Boolean) {
        // Repeats are ignored so the loader row is never inserted or removed twice. With 5
        // products the loader sits at 2 + 5 = 7 and itemCount goes from 7 to 8.
        if (this.isLoadingNextPage == loadingNextPage) {
            return
        }
        this.isLoadingNextPage = loadingNextPage
        if (loadingNextPage) {
            notifyItemInserted(SectionOffsets.PRODUCTS_OFFSET + products.size)
        } else {
            notifyItemRemoved(SectionOffsets.PRODUCTS_OFFSET + products.size)
        }
    }

    fun beginLoadingNextPage() {
        // With no products no loader is shown, matching the non-empty checks in getItemCount and
        // getItemViewType.
        if (products.isEmpty()) {
            return
        }
        setLoadingNextPage(true)
    }

    override fun getItemViewType(position: Int): Int =
        when {
            // The ordinals of HEADER (0) and CATEGORY_SECTION (1) equal the SectionOffsets values.
            position == ItemType.HEADER.ordinal -> ItemType.HEADER
            position == ItemType.CATEGORY_SECTION.ordinal -> ItemType.CATEGORY_SECTION
            isLoadingNextPage && products.isNotEmpty() && position == itemCount - 1 -> ItemType.LOADER
            else -> ItemType.PRODUCTS
        }.ordinal

    private fun getProduct(adapterPosition: Int): T? =
        products.getOrNull(adapterPosition - SectionOffsets.PRODUCTS_OFFSET)

    override fun getItemCount(): Int =
        SectionOffsets.PRODUCTS_OFFSET + products.size + if (isLoadingNextPage && products.isNotEmpty()) 1 else 0
}
