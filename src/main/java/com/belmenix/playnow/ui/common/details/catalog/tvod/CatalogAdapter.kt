/*
 * Base RecyclerView adapter for a catalog screen: a header row, then a row holding the category
 * list, then one row per product. Products are diffed on backgroundExecutor and shifted down by
 * two positions. The header text, categories and selected category are plain fields read on each
 * bind. Subclasses only create and bind product holders.
 */
package com.belmenix.playnow.ui.common.details.catalog.tvod

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.api.v2.common.dto.Category
import internal.modules.app.ui.common.recycler.OffsetListUpdateCallback
import internal.modules.app.ui.common.recycler.category.CategoryListViewHolder
import internal.modules.app.ui.common.recycler.header.HeaderViewHolder
import internal.modules.common.data.Identifiable
import internal.modules.common.data.diff.DiffCallback
import internal.modules.common.ui.recycler.holder.BaseViewHolder
import java.util.concurrent.Executor

abstract class CatalogAdapter<T : Identifiable<Long>, VH : BaseViewHolder>(val backgroundExecutor: Executor) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    enum class ItemType {
        HEADER, CATEGORY_SECTION, PRODUCTS
    }

    var itemClickListener: ((T) -> Unit)? = null
    var categoryClickListener: ((Category) -> Unit)? = null
    var selectedCategory: Category? = null
    // Product positions are shifted by the header and category section rows
    private val differ = AsyncListDiffer<T>(
            OffsetListUpdateCallback(this) { 2 },
            AsyncDifferConfig.Builder(DiffCallback<T>()).apply { setBackgroundThreadExecutor(backgroundExecutor) }.build()
    )
    var categories = emptyList<Category>()
    var headerText: CharSequence? = null

    /**
     * The product count plus the two fixed rows, since there are three item types minus one. For
     * example, 5 products give 7 rows.
     */
    override fun getItemCount() = currentItems.size + ItemType.values().size - 1

    /**
     * Relies on HEADER and CATEGORY_SECTION having ordinals 0 and 1, so their ordinals double as
     * their positions.
     */
    override fun getItemViewType(position: Int) =
            when (position) {
                ItemType.HEADER.ordinal -> ItemType.HEADER.ordinal
                ItemType.CATEGORY_SECTION.ordinal -> ItemType.CATEGORY_SECTION.ordinal
                else -> ItemType.PRODUCTS.ordinal
            }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as BaseViewHolder
        when (position) {
            ItemType.HEADER.ordinal -> {
                (holder as HeaderViewHolder).textView.text = headerText
            }
            ItemType.CATEGORY_SECTION.ordinal -> {
                with(holder as CategoryListViewHolder) {
                    categories = this@CatalogAdapter.categories
                    // Pushes a forwarding listener and the full category list to the list's
                    // controller, then reselects the adapter's current category, if there is one.
                    with(controller) {
                        listener = { category -> categoryClickListener?.invoke(category) }
                        notifyDataSetChanged()
                        setCategories(this@CatalogAdapter.categories)
                        selectedCategory?.let { select(it) }
                    }
                    val newCategory = this@CatalogAdapter.selectedCategory
                    with(controller) {
                        // When the selection seen in this scope differs from the adapter's, it is
                        // replaced and only the rows at the old and new indices in items are
                        // redrawn.
                        if (selectedCategory != newCategory) {
                            val previousPosition = selectedCategory?.let { items.indexOf(it) }
                            val newPosition = newCategory?.let { items.indexOf(it) }
                            selectedCategory = newCategory
                            previousPosition?.let { notifyItemChanged(it) }
                            newPosition?.let { notifyItemChanged(it) }
                        }
                        newCategory?.let { select(it) }
                    }
                    // Copies the adapter's listener onto the holder, then redraws the whole
                    // category list.
                    categoryClickListener = this@CatalogAdapter.categoryClickListener
                    controller.notifyDataSetChanged()
                }
            }
            else -> bindItem(holder as VH, currentItems[position - 2])
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            when (ItemType.values()[viewType]) {
                ItemType.HEADER -> HeaderViewHolder(parent)
                ItemType.CATEGORY_SECTION -> CategoryListViewHolder(parent, backgroundExecutor)
                ItemType.PRODUCTS -> createProductViewHolder(parent)
            }

    /**
     * Reads the differ's current list, which the row count, positions and binding all use.
     */
    val currentItems: List<T>
        get() = differ.currentList

    abstract fun createProductViewHolder(parent: ViewGroup): VH
    abstract fun bindItem(holder: VH, item: T)

    companion object
}
