/*
 * Wraps one CategoryAdapter, made with the holder and set on the row's categoryToolbar list, so
 * every setter below changes that adapter and the list shows the change.
 */
package com.belmenix.playnow.ui.common.recycler.category

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.RecyclerView
import app.category.CategoryAdapter
import app.diff.ItemDiffCallback
import com.belmenix.common.android.widget.recycler.RecyclerViewHolder
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.Category
import java.util.concurrent.Executor

/** A catalog's row of categories (app.category's adapter in item_category_list); diffs run on [backgroundExecutor]. */
class CategoryListViewHolder(parent: ViewGroup, backgroundExecutor: Executor) :
    RecyclerViewHolder(parent, R.layout.item_category_list) {

    /**
     * The cast gives the differ config the Category type the adapter takes, and the adapter starts
     * with no categories until setCategories is called.
     */
    @Suppress("UNCHECKED_CAST")
    private val adapter = CategoryAdapter(
        AsyncDifferConfig.Builder(ItemDiffCallback(0)).setBackgroundThreadExecutor(backgroundExecutor).build()
            as AsyncDifferConfig<Category>
    ).apply { categories = emptyList() }

    init {
        itemView.findViewById<RecyclerView>(R.id.categoryToolbar).adapter = adapter
    }

    fun setCategories(categories: List<Category>) = adapter.setItems(categories)

    fun setSelectedCategory(category: Category?) {
        adapter.selectedCategory = category
        // Every row is rebound, so the rows that lose and gain the selection both redraw.
        adapter.notifyDataSetChanged()
    }

    fun setOnCategoryClickListener(listener: ((Category) -> Unit)?) {
        adapter.onCategoryClick = listener
    }
}
