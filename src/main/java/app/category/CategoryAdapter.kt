/*
 * Shows a row of categories, styles the one equal to selectedCategory as active and scrolls it to
 * the middle of the list. submitList rotates the incoming list and keeps it in categories, where
 * centerOnCategory looks up positions. Centering is a chain: centerOnCategory scrolls and marks
 * the row changed, the rebind of the selected row calls centerItemWhenReady, which waits for its
 * layout, and scrollToCenter applies the offset before the next draw. Each step needs the
 * RecyclerView stored on attach and does nothing while detached.
 */
package app.category

import android.graphics.Color
import android.view.ViewGroup
import androidx.core.view.doOnNextLayout
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.AppLog
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.Category
import com.google.android.material.color.MaterialColors

class CategoryAdapter(differ: AsyncDifferConfig<Category>) :
    ListAdapter<Category, CategoryItemHolder>(differ) {
    var onCategoryClick: ((Category) -> Unit)? = null

    lateinit var categories: List<Category>

    private var recyclerView: RecyclerView? = null
    /**
     * Matched with equals during binding; assigning it restyles nothing until a rebind, such as
     * the one centerOnCategory requests.
     */
    var selectedCategory: Category? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryItemHolder {
        return CategoryItemHolder(parent)
    }

    override fun onBindViewHolder(
        holder: CategoryItemHolder,
        position: Int
    ) {
        holder.apply {
            itemView.setOnClickListener {
                // Reads holder.category at click time, so a recycled holder reports the category
                // it shows now.
                holder.category?.let { onCategoryClick?.invoke(it) }
            }
            val category = getItem(position)
            val isSelected = category == selectedCategory
            this.category = category
            val categoryName = category.name
            label.text = categoryName
            label.setBackgroundResource(if (isSelected) R.drawable.background_category_active else R.drawable.background_category)
            label.setTextColor(
                if (isSelected) MaterialColors.getColor(
                    label.context,
                    R.attr.colorText4,
                    Color.GRAY
                ) else MaterialColors.getColor(label.context, R.attr.colorText3, Color.GRAY)
            )
            if (isSelected) {
                AppLog.d("app.CategoryAdapter", "Bind center", null)
                // Only the selected row starts centering, and it does so on every rebind of that
                // row.
                centerItemWhenReady(this, position)
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        // Covers a selection made before the adapter was attached.
        selectedCategory?.let {
            centerOnCategory(it)
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun submitList(list: List<Category>?) {
        // For example [A, B, C] becomes [C, A, B]; a null list becomes an empty one, so categories
        // is never null.
        val newCategories = if (!list.isNullOrEmpty()) {
            // The last category is moved to the front.
            list.takeLast(1) + list.dropLast(1)
        } else {
            list ?: emptyList()
        }
        this.categories = newCategories
        // categories is set first so that centerOnCategory below finds positions in the rotated
        // order.
        super.submitList(this.categories)
        selectedCategory?.let {
            centerOnCategory(it)
        }
    }

    fun centerOnCategory(category: Category) {
        AppLog.w("app.CategoryAdapter", "Center on $category", null)
        val categoryPosition = categories.indexOf(category)
        if (categoryPosition >= 0) {
            recyclerView?.scrollToPosition(categoryPosition)
            // Rebinding the row restyles it as active and, through onBindViewHolder, starts the
            // centering.
            notifyItemChanged(categoryPosition)
        }
    }

    fun centerItemWhenReady(
        holder: CategoryItemHolder,
        position: Int
    ) {
        AppLog.w(
            "app.CategoryAdapter",
            "Center on $position holer: $holder",
            null
        )
        val v = holder.itemView
        // Before layout the row's width is not final, so measuring waits for the next layout pass.
        if (!v.isLaidOut || v.isLayoutRequested) {
            v.doOnNextLayout { scrollToCenter(this, position, it.width) }
        } else {
            scrollToCenter(this, position, v.width)
        }
    }

    companion object {
        @JvmStatic
        fun scrollToCenter(
            adapter: CategoryAdapter,
            position: Int,
            width: Int
        ) {
            AppLog.w(
                "app.CategoryAdapter",
                "Center on $position width: $width",
                null
            )
            // Example: a 1080 px list and a 300 px row give an offset of 390, placing the row from
            // 390 to 690. Without a LinearLayoutManager nothing is scrolled.
            adapter.recyclerView?.let { rv ->
                rv.doOnPreDraw {
                    // Offsets the item so that it sits in the middle of the list.
                    (rv.layoutManager as? LinearLayoutManager)
                        ?.scrollToPositionWithOffset(position, (rv.width - width) / 2)
                }
            }
        }
    }

    /** Shows [items] (the categories' row). */
    fun setItems(items: List<Category>?) = submitList(items)

    fun scrollToPosition(position: Int) {
        recyclerView?.scrollToPosition(position)
    }
}
