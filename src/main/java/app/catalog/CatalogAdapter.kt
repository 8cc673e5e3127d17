/*
 * Lays out a catalog page in a RecyclerView as a header row, a category row, the products and,
 * while the next page loads, a trailing loader row. Products pass through an AsyncListDiffer that
 * diffs on the given executor, and the subclass creates and binds their rows. Positions 0 and 1
 * are fixed, so each product's list index is its position minus 2. Showing the loader is a
 * separate call from submitting products, and each committed list hides it again through the list
 * listener.
 */
package app.catalog

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.AsyncListDiffer
import app.category.CategoryListHolder
import app.diff.ItemDiffCallback
import app.callbacks.ResultCallback
import app.items.HeaderViewHolder
import app.list2.ListItem
import app.multi.TaggedDelegate
import app.swipe.InflatedViewHolder
import app.tv.ui.LoadingIndicator
import com.belmenix.playnow.api.v2.common.dto.Category
import app.catalog.CatalogAdapter.ItemType
import java.util.concurrent.Executor
import androidx.recyclerview.widget.AsyncDifferConfig

abstract class CatalogAdapter(
    val executor: Executor
) : Adapter<ViewHolder>() {
    var headerText: CharSequence? = null

    var onCategoryListener: ((Any?) -> Any?)? = null

    var selectedCategory: Category? = null

    var onSelectedCategoryListener: ((Category) -> Unit)? = null

    /**
     * The listener hides the loader whenever a new list is committed, so a finished page load
     * removes its own loading row.
     */
    private val differ = AsyncListDiffer(
        TaggedDelegate(this) { 2 },
        AsyncDifferConfig.Builder(ItemDiffCallback(0)).setBackgroundThreadExecutor(executor).build()
    ).apply {
        addListListener(CatalogListListener(this@CatalogAdapter))
    }

    fun getCurrentItems(): List<ListItem> = differ.currentList as List<ListItem>

    /** The products of the catalog page, diffed on [executor] against the ones shown. */
    fun submitList(items: List<ListItem>?) = differ.submitList(items)

    /**
     * The loader row counts in getItemCount and getItemViewType only while there are products.
     */
    private var loaderEnabled: Boolean = false

    /**
     * With no products the loader would not be counted as a row, so an empty list is skipped.
     */
    fun showLoader() {
        if (getCurrentItems().isEmpty())
            return

        setLoaderVisible(true)
    }

    /**
     * Setting the same state again is ignored, so no row is notified twice. The loader sits after
     * all products: with 5 products it is inserted or removed at position 7.
     */
    fun setLoaderVisible(visible: Boolean) {
        if (loaderEnabled == visible)
            return

        loaderEnabled = visible

        if (visible) {
            notifyItemRangeInserted(getCurrentItems().size + 2, 1)
        } else {
            notifyItemRangeRemoved(getCurrentItems().size + 2, 1)
        }
    }

    /**
     * Positions 0 and 1 match the ordinals of HEADER and CATEGORY_SECTION. With 5 products and the
     * loader on, itemCount is 8, so position 7 is LOADER and positions 2 to 6 are PRODUCTS.
     */
    override fun getItemViewType(position: Int): Int {
        val item = when {
            position == ItemType.HEADER.ordinal -> ItemType.HEADER
            position == ItemType.CATEGORY_SECTION.ordinal -> ItemType.CATEGORY_SECTION
            loaderEnabled && getCurrentItems().isNotEmpty() && position == itemCount - 1 -> ItemType.LOADER
            else -> ItemType.PRODUCTS
        }

        return item.ordinal
    }

    var categories: List<Category>? = emptyList()

    /** The categories, as the TVOD catalog hands them over. */
    var items: List<*>?
        get() = categories
        set(value) {
            // Entries that are not a Category are dropped. A null list stays null, and then the
            // category row is left unbound.
            categories = value?.filterIsInstance<Category>()
        }

    // the header and the category section precede the products
    override fun getItemCount() = getCurrentItems().size + 2 + if (loaderEnabled && getCurrentItems().isNotEmpty()) 1 else 0

    abstract fun createProductViewHolder(parent: ViewGroup): InflatedViewHolder

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when (ItemType.values()[viewType]) {
        ItemType.HEADER -> HeaderViewHolder(parent, 2131558574)
        ItemType.CATEGORY_SECTION -> CategoryListHolder(parent, executor)
        ItemType.PRODUCTS -> createProductViewHolder(parent)
        ItemType.LOADER -> LoadingIndicator(parent, 2131558638)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val viewHolder = holder as InflatedViewHolder
        if (position == 0) {
            (viewHolder as HeaderViewHolder).titleView.text = headerText
            return
        }

        if (position == 1) {
            val items = this.categories

            if (items != null) {
                (viewHolder as CategoryListHolder).run {
                    this.items = items
                    // The click handler reads selectionListener only when a category is clicked,
                    // so the assignment further down still takes effect.
                    adapter.onCategoryClick = { selectionListener?.invoke(it) }
                    adapter.notifyDataSetChanged()
                    adapter.setItems(items)
                    adapter.selectedCategory?.let { adapter.centerOnCategory(it) }
                    // When the holder's selection differs, the adapter scrolls to the old row and
                    // then to the new one before centering on the new selection.
                    if (adapter.selectedCategory != selectedCategory) {
                        val prevIndex = adapter.selectedCategory?.let {
                            adapter.categories.indexOf(
                                it
                            )
                        }
                        val newIndex = selectedCategory?.let { adapter.categories.indexOf(
                            it
                        ) }
                        adapter.selectedCategory = selectedCategory
                        prevIndex?.let { adapter.scrollToPosition(it) }
                        newIndex?.let { adapter.scrollToPosition(it) }
                    }
                    selectedCategory?.let { adapter.centerOnCategory(it) }
                    selectionListener = onSelectedCategoryListener
                    adapter.notifyDataSetChanged()
                }
            }

            return
        }

        // The loader row lies past the last product, so getOrNull returns null there and the row
        // stays unbound. With 5 products, position 7 asks for index 5.
        val item = getCurrentItems().getOrNull(position - 2) ?: return
        bindProduct(viewHolder, item)
    }

    abstract fun bindProduct(holder: InflatedViewHolder, item: ListItem)

    /** The rows of a catalog: its header, the category row, the products and the next page's loader. */
    enum class ItemType {
        HEADER,
        CATEGORY_SECTION,
        PRODUCTS,
        LOADER
    }

    companion object
}
